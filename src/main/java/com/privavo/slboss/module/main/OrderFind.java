/*
 * Runs an order search screen with five status tabs in a pager and a storeroom picker that drops
 * down over them. Each tab is a separate fragment class built in getItem, with arguments taken
 * from the search box, the chosen storeroom id and a status code. A search or a storeroom pick
 * reaches the visible tab's fragment through that class's static instance, sets its fields and
 * calls its initData. The storeroom list is requested through UserModule with a ResultHandler
 * tagged STOREROOM_LIST, and the reply arrives in successHandle. currentPosition is shared: the
 * page listener writes it, and the click handlers read it to choose the fragment.
 */
package com.privavo.slboss.module.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavo.slboss.R;
import com.privavo.slboss.common.base.BaseFragmentActivity;
import com.privavo.slboss.common.data.mode.userModule.UserModule;
import com.privavo.slboss.common.widgets.TabPageIndicator;
import com.privavo.slboss.common.widgets.view.ViewPagerCompat;
import com.privavo.slboss.module.main.adapter.StoreroomSearchAdapter;
import com.privavo.slboss.module.main.bean.StoreroomBean;

import java.util.ArrayList;

/**
 * 类描述        ：订单查找
 */

public class OrderFind extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Static handle to the most recently created activity, overwritten in onCreate and cleared
     * when that activity is destroyed. Other classes can reach this screen through it without
     * holding a reference.
     */
    public static OrderFind instance = null;

    /**
     * Tag given to the ResultHandler and checked in successHandle, so a storeroom list reply can
     * be told apart from other results.
     */
    private final static int STOREROOM_LIST = 0;


    /**
     * The length sets the page count in getCount, and each index matches the fragment class and
     * status code that getItem builds for that position.
     */
    public static String[] TITLE = {"全部", "备货中", "配送中", "已完成", "已退款"};
    /**
     * One entry per tab, in the same order and of the same length as TITLE.
     */
    public static int[] ICONS = {
            R.drawable.solid_indecator_icom,
            R.drawable.solid_indecator_icom,
            R.drawable.solid_indecator_icom,
            R.drawable.solid_indecator_icom,
            R.drawable.solid_indecator_icom,
    };

    private EditText et_search;
    private ImageView iv_back;
    private ImageView iv_search;
    private ViewPagerCompat pager;
    private RelativeLayout rl_top_list;
    /**
     * Storeroom list inside rl_top_list; its layout manager and adapter are set only once a
     * storeroom reply arrives.
     */
    private RecyclerView swipe_target_ago;
    private StoreroomSearchAdapter searchAdapter;
    private TextView tv_all_distributor;


    /**
     * Index of the visible tab. It chooses which fragment a search or storeroom pick updates, and
     * initData restores it after installing a fresh adapter.
     */
    private int currentPosition = 0;
    private TextView tv_storeroom_search;



    /**
     * Storeroom id copied into every new fragment's arguments; "0" is both the start value and the
     * value the "all" entry resets to.
     */
    private String houseId = "0";
    /**
     * Replaced by each storeroom reply and handed to the adapter, so an item click's position
     * indexes the same list the user sees.
     */
    private ArrayList<StoreroomBean> storeroomBeanArrayList = new ArrayList<>();


    /**
     * Status code last written by getItem, a search or a storeroom pick; each writer passes it on
     * at once, to a bundle or a fragment.
     */
    private String status = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.order_find);
        // initView must run first, because initData uses the pager found there.
        initView();
        initData();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        tv_storeroom_search = (TextView) findViewById(R.id.tv_storeroom_search);
        tv_storeroom_search.setOnClickListener(this);

        et_search = (EditText) findViewById(R.id.et_search);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);

        pager = (ViewPagerCompat) findViewById(R.id.pager);

        rl_top_list = (RelativeLayout) findViewById(R.id.rl_top_list);
        rl_top_list.setOnClickListener(this);

        swipe_target_ago = (RecyclerView) findViewById(R.id.swipe_target_ago);
        // Size hint for the storeroom list, whose adapter is swapped in later.
        swipe_target_ago.setHasFixedSize(true);

        tv_all_distributor = (TextView) findViewById(R.id.tv_all_distributor);
        tv_all_distributor.setOnClickListener(this);



    }

    /**
     * Wires the pager to its adapter and indicator. It runs again when the "all" entry is tapped
     * or a storeroom is picked, which installs a fresh adapter and replaces the page listener.
     */
    private void initData() {
        // drops the listeners of an earlier call; the indicator adds its own back below
        pager.clearOnPageChangeListeners();
        // Only selection is acted on: keeping currentPosition current lets a rebuilt pager return
        // to the same tab and lets clicks reach the right fragment.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            // 滑动条目时调用
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 新的条目被选中时调用
                currentPosition = position;
            }
        });

        // A new adapter makes every tab build again through getItem, so each one reads the current
        // search text and houseId.
        TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        final TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        // a new adapter starts at the first page: stay on the tab shown
        pager.setCurrentItem(currentPosition);



    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while it still points here, so an activity created before this one is
        // destroyed keeps its handle.
        if (instance == this) {
            instance = null;
        }
    }




    /**
     * Search only refreshes the fragment of the visible tab. Other tabs keep their earlier words
     * until they are recreated; a storeroom pick rebuilds every tab.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_search:
                // Tab index maps to a status code: 0 to "", 1 to "1", 2 to "2", 3 to "3", and 4 to
                // "5".
                if (currentPosition == 0) {
                    status = "";
                    // The text is trimmed, so "  milk " is searched as "milk", and a blank box
                    // searches with "".
                    FragmentOrderFind.instance.search = et_search.getText().toString().trim();
                    FragmentOrderFind.instance.initData();
                } else if (currentPosition == 1) {
                    status = "1";
                    FragmentOrderFindTwo.instance.search = et_search.getText().toString().trim();
                    FragmentOrderFindTwo.instance.initData();
                } else if (currentPosition == 2) {
                    status = "2";
                    FragmentOrderFindThree.instance.search = et_search.getText().toString().trim();
                    FragmentOrderFindThree.instance.initData();
                } else if (currentPosition == 3) {
                    status = "3";
                    FragmentOrderFindFour.instance.search = et_search.getText().toString().trim();
                    FragmentOrderFindFour.instance.initData();
                } else if (currentPosition == 4) {
                    status = "5";
                    FragmentOrderFindFive.instance.search = et_search.getText().toString().trim();
                    FragmentOrderFindFive.instance.initData();
                }
                break;

            case R.id.rl_top_list:
                // Tapping the overlay hides it and leaves houseId and the tabs unchanged.
                rl_top_list.setVisibility(View.GONE);
                break;

            case R.id.tv_all_distributor:
                // Resetting to "0" and rebuilding through initData gives every tab the
                // all-storerooms filter along with the current search text.
                houseId = "0";
                rl_top_list.setVisibility(View.GONE);
                tv_storeroom_search.setText("全部");

                initData();
                break;

            case R.id.tv_storeroom_search:
                // Toggles the overlay; the list is requested again on every tap, even when that
                // tap hides it.
                if (rl_top_list.getVisibility() == View.VISIBLE) {
                    rl_top_list.setVisibility(View.GONE);
                } else {
                    rl_top_list.setVisibility(View.VISIBLE);
                }
                // The reply reaches successHandle with requestCode STOREROOM_LIST, where the list
                // is shown and made clickable.
                UserModule.getInstance().getStoreroomList(new ResultHandler(STOREROOM_LIST), "", "");
                break;


        }
    }





    /**
     * 条目切换的适配器
     */
    class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {
        /**
         * FragmentStatePagerAdapter calls getItem when it needs a fragment for a page, and each
         * call takes a snapshot of the activity fields at that moment.
         */
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each branch sets status first and then stores it in the bundle with the title, the
            // trimmed search and houseId. A position outside 0 to 4 returns null, but getCount
            // keeps positions inside that range.
            Fragment fragment = null;
            if (position == 0) {
                status = "";
                fragment = new FragmentOrderFind();
                Bundle bundle = new Bundle();
                bundle.putString("arg", TITLE[position]);
                bundle.putString("search", et_search.getText().toString().trim());
                bundle.putString("houseId", houseId);
                bundle.putString("status", status);
                fragment.setArguments(bundle);

            } else if (position == 1) {
                status = "1";
                fragment = new FragmentOrderFindTwo();
                Bundle bundle = new Bundle();
                bundle.putString("arg", TITLE[position]);
                bundle.putString("search", et_search.getText().toString().trim());
                bundle.putString("houseId", houseId);
                bundle.putString("status", status);
                fragment.setArguments(bundle);
            } else if (position == 2) {
                status = "2";
                fragment = new FragmentOrderFindThree();
                Bundle bundle = new Bundle();
                bundle.putString("arg", TITLE[position]);
                bundle.putString("search", et_search.getText().toString().trim());
                bundle.putString("houseId", houseId);
                bundle.putString("status", status);
                fragment.setArguments(bundle);
            } else if (position == 3) {
                status = "3";
                fragment = new FragmentOrderFindFour();
                Bundle bundle = new Bundle();
                bundle.putString("arg", TITLE[position]);
                bundle.putString("search", et_search.getText().toString().trim());
                bundle.putString("houseId", houseId);
                bundle.putString("status", status);
                fragment.setArguments(bundle);
            } else if (position == 4) {
                // The fifth tab uses code "5", not "4", matching the search and storeroom paths.
                status = "5";
                fragment = new FragmentOrderFindFive();
                Bundle bundle = new Bundle();
                bundle.putString("arg", TITLE[position]);
                bundle.putString("search", et_search.getText().toString().trim());
                bundle.putString("houseId", houseId);
                bundle.putString("status", status);
                fragment.setArguments(bundle);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // With getCount at TITLE.length, positions 0 to 4 are unchanged by the modulo: 3 % 5
            // is 3.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }


    @Override
    protected void successHandle(Object result, int requestCode) throws Exception {
        super.successHandle(result, requestCode);

        // Other request codes are left to the superclass alone.
        if (requestCode == STOREROOM_LIST) {
            storeroomBeanArrayList.clear();
            // Unchecked cast: the reply is expected to be an ArrayList of StoreroomBean.
            storeroomBeanArrayList = (ArrayList<StoreroomBean>) result;
            // A new adapter and layout manager are set on each reply, so the list always shows the
            // latest result.
            searchAdapter = new StoreroomSearchAdapter(storeroomBeanArrayList, OrderFind.this);
            LinearLayoutManager manager = new LinearLayoutManager(OrderFind.this);
            swipe_target_ago.setLayoutManager(manager);
            swipe_target_ago.setAdapter(searchAdapter);
            searchAdapter.setOnItemClickListener(new StoreroomSearchAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Kept in houseId so that fragments created later, including those from the
                    // rebuild below, are filtered by this storeroom.
                    houseId = storeroomBeanArrayList.get(position).getId();
                    rl_top_list.setVisibility(View.GONE);
                    tv_storeroom_search.setText(storeroomBeanArrayList.get(position).getName());

                    // The visible tab is reloaded directly with the chosen storeroom and its own
                    // status, using the same mapping as search: tab 4 uses "5".
                    if (currentPosition == 0) {
                        status = "";
                        FragmentOrderFind.instance.houseId = storeroomBeanArrayList.get(position).getId();
                        FragmentOrderFind.instance.status = status;
                        FragmentOrderFind.instance.initData();
                    } else if (currentPosition == 1) {
                        status = "1";
                        FragmentOrderFindTwo.instance.houseId = storeroomBeanArrayList.get(position).getId();
                        FragmentOrderFindTwo.instance.status = status;
                        FragmentOrderFindTwo.instance.initData();
                    } else if (currentPosition == 2) {
                        status = "2";
                        FragmentOrderFindThree.instance.houseId = storeroomBeanArrayList.get(position).getId();
                        FragmentOrderFindThree.instance.status = status;
                        FragmentOrderFindThree.instance.initData();
                    } else if (currentPosition == 3) {
                        status = "3";
                        FragmentOrderFindFour.instance.houseId = storeroomBeanArrayList.get(position).getId();
                        FragmentOrderFindFour.instance.status = status;
                        FragmentOrderFindFour.instance.initData();
                    } else if (currentPosition == 4) {
                        status = "5";
                        FragmentOrderFindFive.instance.houseId = storeroomBeanArrayList.get(position).getId();
                        FragmentOrderFindFive.instance.status = status;
                        FragmentOrderFindFive.instance.initData();
                    }

                    // the tabs already built take the storeroom too
                    initData();
                }
            });
        }
    }


    /**
     * Reloads only the first tab's fragment, whichever tab is visible.
     */
    public void freshData(){
        FragmentOrderFind.instance.initData();
    }
}
