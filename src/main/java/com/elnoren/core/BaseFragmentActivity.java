package com.elnoren.core;

/**
 * The same base as BaseActivity2, under the name some screens use.
 */
public class BaseFragmentActivity extends BaseActivity2 {
}
