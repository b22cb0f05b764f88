/*
 * An empty class with no fields or methods.
 */
package com.ralralio.wheretopark.bean;

public class BaseBean {
}
