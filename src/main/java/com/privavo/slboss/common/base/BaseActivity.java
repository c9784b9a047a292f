package com.privavo.slboss.common.base;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends BaseAppCompatActivity {

}
