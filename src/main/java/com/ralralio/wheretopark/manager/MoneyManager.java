/*
 * Requests the user's account balance and payment order data from the server. getAccount uses a
 * GET and extracts one field from the reply's content. getPayInfo and getWxReq post the caller's
 * params to the two order URLs and pass back the reply's message. All three share the offline
 * check, the NetBean decoding and the rule that 200 means success, and they report through
 * LoginManager's listener.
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

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyManager
{
	private static MoneyManager instance;

	/**
	 * Creates the one instance on the first call and returns that same object on every later call.
	 */
	public static MoneyManager getInstance()
	{
		if (null == instance)
			synchronized (MoneyManager.class)
			{
				instance = new MoneyManager();
			}

		return instance;
	}

	public void getAccount(final Context context,
			final Map<String, Object> params,
			final LoginManager.OnNetRequestListener listener)
	{
		if (!NetworkUtils.isNetworkAvailable())
		{
			// With no network the listener fails at once with status -1, and no request is made.
			listener.onFailure(context.getString(R.string.network_error), -1);
		} else
		{
			DhNet net = new DhNet(NetConfig.URL_USER_ACCOUNT_GET, params);
			net.setType(4096);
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
						try
						{
							// content must be a JSON object string. getString also turns a number
							// into text, so {"amount":12.5} gives "12.5" and {"amount":"12.50"}
							// gives "12.50".
							JSONObject object = new JSONObject(netbean.content);
							// A missing "amount" key or unparsable content throws JSONException,
							// which lands in the catch below.
							listener.onSuccess(object.getString("amount"));
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					} else
					{
						listener.onFailure(netbean.message, netbean.status);
					}
				}
			});
		}
	}

	public void getPayInfo(final Context context,
			Map<String, Object> params,
			final LoginManager.OnNetRequestListener listener)
	{
		if (!NetworkUtils.isNetworkAvailable())
		{
			listener.onFailure(context.getString(R.string.network_error), -1);
		} else
		{
			DhNet net = new DhNet(NetConfig.URL_GET_ALIPAYORDER, params);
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
						// On success only the message field is passed on; content is not read.
						listener.onSuccess(netbean.message);
					} else
					{
						listener.onFailure(netbean.message, netbean.status);
					}
				}
			});
		}
	}

	public void getWxReq(final Context context,
			final Map<String, Object> params,
			final LoginManager.OnNetRequestListener listener)
	{
		if (!NetworkUtils.isNetworkAvailable())
		{
			listener.onFailure(context.getString(R.string.network_error), -1);
		} else
		{
			DhNet net = new DhNet(NetConfig.URL_GET_WXORDER, params);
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
						// As in getPayInfo, only the message field reaches the listener on
						// success.
						listener.onSuccess(netbean.message);
					} else
					{
						listener.onFailure(netbean.message, netbean.status);
					}
				}
			});

		}
	}

}
