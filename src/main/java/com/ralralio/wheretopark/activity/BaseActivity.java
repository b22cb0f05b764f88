package com.ralralio.wheretopark.activity;

/**
 * Base of the screens that are not fragment hosts. It is the same base as BaseFragmentAtivity, so
 * every screen shares tack, jump and showToast.
 */
public class BaseActivity extends BaseFragmentAtivity {
}
