/*
 * Wraps android.util.Log at five levels (v, d, i, w, e), each with two overloads: one logs under
 * the fixed tag "MyLog", the other under a tag the caller passes. Every call is skipped when the
 * IsDebug flag is false.
 */
package com.ralralio.wheretopark.tools;

import android.util.Log;

/**
 * 日志显示工具类
 */
public class MyLog
{
    /**
     * 是否是调试模式
     */
    public static final boolean IsDebug = true;
 
    /**
     * Default tag used by the one-argument overloads.
     */
    public static final String TAG = "MyLog";
 
    
    public static void v(Object obj)
    {
        if (IsDebug)
        {
            // Concatenating with "" turns any object into text via toString, and a null argument
            // is logged as "null" instead of throwing.
            Log.v(TAG, obj + "");
        }
    }
 
    /**
     * This TAG parameter shadows the class field, so the caller's tag is used here and in every
     * two-argument overload.
     */
    public static void v(String TAG, Object obj)
    {
        if (IsDebug)
        {
            Log.v(TAG, obj + "");
        }
    }

    public static void d(Object obj)
    {
        if (IsDebug)
        {
            Log.d(TAG, obj + "");
        }
    }
    
    public static void d(String TAG,Object obj)
    {
        if (IsDebug)
        {
            Log.d(TAG, obj + "");
        }
    }    

    public static void i(Object obj)
    {
        if (IsDebug)
        {
            Log.i(TAG, obj + "");
        }
    }
    
    public static void i(String TAG, Object obj)
    {
        if (IsDebug)
        {
            Log.i(TAG, obj + "");
        }
    }

    public static void w(Object obj)
    {
        if (IsDebug)
        {
            Log.w(TAG, obj + "");
        }
    }
    public static void w(String TAG, Object obj)
    {
        if (IsDebug)
        {
            Log.w(TAG, obj + "");
        }
    }

    public static void e(Object obj)
    {
        if (IsDebug)
        {
            Log.e(TAG, obj + "");
        }
    }
    
    public static void e(String TAG, Object obj)
    {
        if (IsDebug)
        {
            Log.e(TAG, obj + "");
        }
    }
}
