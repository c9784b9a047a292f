package com.privavo.slboss.common.base;

/**
 * Base of screens that show fragments in a pager (AppCompatActivity is already a
 * FragmentActivity, so getSupportFragmentManager comes from there).
 */
public class BaseFragmentActivity extends BaseActivity {

}
