/*
 * Sends order changes to the server: changeOrder and cancelOrder post, and delOrder uses a GET,
 * each with params from the caller. All three check the network, decode the reply into a NetBean
 * and report to LoginManager's listener. They pass the message on status 200 and the message plus
 * status otherwise. A missing network or a transport error yields the network_error string with
 * status -1.
 */
package com.ralralio.wheretopark.manager;

import android.content.Context;

import com.huang.frame.net.DhNet;
import com.huang.frame.net.NetTask;
import com.huang.frame.net.Response;
import com.huang.frame.util.NetworkUtils;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.bean.NetBean;
import com.ralralio.wheretopark.net.NetConfig;
import com.ralralio.wheretopark.tools.JsonParser;

import java.util.Map;

public class OrderManger
{
	private static OrderManger instance;

	/**
	 * Creates the one instance on the first call and returns that same object on every later call.
	 */
	public static OrderManger getInstance()
	{
		if (null == instance)
			synchronized (OrderManger.class)
			{
				instance = new OrderManger();
			}

		return instance;
	}

	public void changeOrder(final Context context,
			final Map<String, Object> params,
			final LoginManager.OnNetRequestListener listener)
	{
		if (!NetworkUtils.isNetworkAvailable())
		{
			listener.onFailure(context.getString(R.string.network_error), -1);
		} else
		{
			DhNet net = new DhNet(NetConfig.URL_ORDER_CHANGE, params);
			net.setType(4096);
			net.doPostInDialog(new NetTask(context)
			{
				@Override
				public void onErray(Response result)
				{
					// The listener is told first, then the base task runs its own error handling.
					listener.onFailure(context.getString(R.string.network_error), -1);
					super.onErray(result);
				}

				@Override
				public void doInUI(Response response, Integer transfer)
				{
					NetBean netbean = JsonParser.JsonToBean(response.result, NetBean.class);

					if (netbean.status == 200)
					{
						// Only the message is reported; the reply's content and list are not read.
						listener.onSuccess(netbean.message);
					} else
					{
						listener.onFailure(netbean.message, netbean.status);
					}
				}
			});
		}
	}

	public void cancelOrder(final Context context,
			final Map<String, Object> params,
			final LoginManager.OnNetRequestListener listener)
	{
		if (!NetworkUtils.isNetworkAvailable())
		{
			// With no network the listener fails at once with status -1, and no request is made.
			listener.onFailure(context.getString(R.string.network_error), -1);
		} else
		{
			DhNet net = new DhNet(NetConfig.URL_ORDER_CANCEL, params);
			net.setType(4096);
			net.doPostInDialog(new NetTask(context)
			{
				@Override
				public void onErray(Response result)
				{
					listener.onFailure(context.getString(R.string.network_error), -1);
					super.onErray(result);
				}

				@Override
				public void doInUI(Response response, Integer transfer)
				{
					NetBean netbean = JsonParser.JsonToBean(response.result, NetBean.class);

					if (netbean.status == 200)
					{
						// Success reports the server's message, the same way changeOrder does.
						listener.onSuccess(netbean.message);
					} else
					{
						listener.onFailure(netbean.message, netbean.status);
					}
				}
			});
		}
	}

	public void delOrder(final Context context,
			final Map<String, Object> params,
			final LoginManager.OnNetRequestListener listener)
	{
		if (!NetworkUtils.isNetworkAvailable())
		{
			listener.onFailure(context.getString(R.string.network_error), -1);
		} else
		{
			DhNet net = new DhNet(NetConfig.URL_ORDER_DELETE, params);
			net.setType(4096);
			// Deletion goes through doGetInDialog, while change and cancel use doPostInDialog.
			net.doGetInDialog(new NetTask(context)
			{
				@Override
				public void onErray(Response result)
				{
					listener.onFailure(context.getString(R.string.network_error), -1);
					super.onErray(result);
				}

				@Override
				public void doInUI(Response response, Integer transfer)
				{
					NetBean netbean = JsonParser.JsonToBean(response.result, NetBean.class);

					if (netbean.status == 200)
					{
						listener.onSuccess(netbean.message);
					} else
					{
						// A non-200 reply passes the server's own status through, so callers can
						// tell it apart from the local -1.
						listener.onFailure(netbean.message, netbean.status);
					}
				}
			});
		}
	}

}
