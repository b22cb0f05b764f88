/*
 * Handles account requests (login, registration, password reset and change, and logout) and keeps
 * sign-in state on the device. Each request method checks the network, sends through DhNet and
 * decodes the reply into a NetBean, where status 200 means success. A successful login sets the
 * login flag, hands the user content to UserManager and saves mobile and password in the
 * "UserData" preferences. autoLogin and autoLoginNew read those values back and replay login or
 * loginNew without a dialog. Logout clears "UserData" and the flag, which is kept both in a field
 * and in the "UserRunStatus" preferences.
 */
package com.ralralio.wheretopark.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.huang.frame.net.DhNet;
import com.huang.frame.net.NetTask;
import com.huang.frame.net.Response;
import com.huang.frame.util.NetworkUtils;
import com.ralralio.wheretopark.R;
import com.ralralio.wheretopark.bean.NetBean;
import com.ralralio.wheretopark.bean.UserBean;
import com.ralralio.wheretopark.net.NetConfig;
import com.ralralio.wheretopark.net.Parameter;
import com.ralralio.wheretopark.tools.JsonParser;

import java.util.Map;

public class LoginManager
{
	private static LoginManager instance;

	/**
	 * Creates the one instance on the first call and returns that same object on every later call.
	 */
	public static LoginManager getInstance()
	{
		if (null == instance)
			synchronized (LoginManager.class)
			{
				instance = new LoginManager();
			}

		return instance;
	}

	/**
	 * Replays login with the credentials saved by an earlier successful login, needing no input
	 * from the user.
	 */
	public void autoLogin(final Context context, final OnNetRequestListener listener)
	{
		SharedPreferences mySharedPreferences = context.getSharedPreferences("UserData",
				Activity.MODE_PRIVATE);
		String mobile = mySharedPreferences.getString("mobile", "-1");
		String password = mySharedPreferences.getString("password", "-1");

		// "-1" is the getString default, so a missing mobile or password stops here with text_13
		// and status -1, and no request is sent. A stored literal "-1" is treated the same way.
		if ("-1".equals(mobile) || "-1".equals(password))
		{
			if (null != listener)
				listener.onFailure(context.getString(R.string.text_13), -1);
			return;
		}

		final Map<String, Object> params = Parameter.createBuilder()
				.buildParam("mobile", mobile)
				.buildParam("password", password)
				.buildMap();
		// login uses the listener on every path, so a null listener is swapped for NO_LISTENER.
		// Passing false selects doPost rather than the dialog variant.
		login(context, params, null != listener ? listener : NO_LISTENER, false);
	}

	/**
	 * Interactive entry point: it passes true, so the request goes through doPostInDialog.
	 */
	public void login(Context context, final Map<String, Object> params,
			final OnNetRequestListener listener)
	{
		login(context, params, listener, true);
	}

	/**
	 * flag picks doPostInDialog when true and doPost when false. params must hold "mobile" and
	 * "password", because the success path calls toString on both.
	 */
	public void login(final Context context,
			final Map<String, Object> params,
			final OnNetRequestListener listener, boolean flag)
	{
		if (!NetworkUtils.isNetworkAvailable())
		{
			// Fails synchronously with status -1, before any request exists.
			listener.onFailure(context.getString(R.string.network_error), -1);
		} else
		{
			DhNet net = new DhNet(NetConfig.URL_LOGIN, params);
			net.setType(4096);

			NetTask netTask = new NetTask(context)
			{
				@Override
				public void onErray(Response result)
				{
					// Transport errors report the same network_error string and -1 as the offline
					// case, so status alone cannot tell the two apart.
					listener.onFailure(context.getString(R.string.network_error), -1);
					super.onErray(result);
				}

				@Override
				public void doInUI(Response response, Integer transfer)
				{
					NetBean netbean = JsonParser.JsonToBean(response.result, NetBean.class);
					if (netbean.status == 200)
					{
						// The login flag is set before the user content is parsed and handed to
						// UserManager.
						setIslogin(context, true);
						// bean is parsed only to read its name; UserManager receives the raw
						// content string.
						UserBean bean = JsonParser
								.JsonToBean(netbean.content, UserBean.class);
						UserManager.getInstance().setUserBean(context, netbean.content);

						SharedPreferences mySharedPreferences = context
								.getSharedPreferences("UserData", Activity.MODE_PRIVATE);
						Editor editor = mySharedPreferences.edit();
						// Saving the credentials that were just sent is what lets autoLogin replay
						// this login later.
						editor.putString("mobile", params.get("mobile").toString());
						editor.putString("password", params.get("password").toString());
						editor.commit();
						// The success text is the text_14 string, a tab, then the name parsed from
						// the user content.
						listener.onSuccess(context.getString(R.string.text_14) + "\t"
								+ bean.name);
					} else
					{
						// A non-200 reply leaves the stored credentials and the login flag
						// unchanged.
						listener.onFailure(netbean.message, netbean.status);
					}
				}
			};
			if (flag)
				net.doPostInDialog(netTask);
			else
				net.doPost(netTask);
		}
	}

	/**
	 * Unlike login, a successful registration stores nothing on the device; only the server's
	 * message is passed on.
	 */
	public void register(final Context context,
			final Map<String, Object> params,
			final OnNetRequestListener listener)
	{
		if (!NetworkUtils.isNetworkAvailable())
		{
			listener.onFailure(context.getString(R.string.network_error), -1);
		} else
		{
			DhNet net = new DhNet(NetConfig.URL_REGISTER, params);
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
						listener.onSuccess(netbean.message);
					} else
					{
						listener.onFailure(netbean.message, netbean.status);
					}
				}
			});
		}
	}

	/**
	 * Follows the same flow as register against the reset URL, and stores nothing on success.
	 */
	public void forgetPassword(final Context context,
			final Map<String, Object> params,
			final OnNetRequestListener listener)
	{
		if (!NetworkUtils.isNetworkAvailable())
		{
			listener.onFailure(context.getString(R.string.network_error), -1);
		} else
		{
			DhNet net = new DhNet(NetConfig.URL_RESET_PWD, params);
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
						listener.onSuccess(netbean.message);
					} else
					{
						listener.onFailure(netbean.message, netbean.status);
					}
				}
			});
		}

	}

	/**
	 * The "password" value in "UserData" is not touched here, so autoLogin keeps sending the value
	 * saved at the last successful login.
	 */
	public void changePassword(final Context context,
			final Map<String, Object> params,
			final OnNetRequestListener listener)
	{
		if (!NetworkUtils.isNetworkAvailable())
		{
			listener.onFailure(context.getString(R.string.network_error), -1);
		} else
		{
			DhNet net = new DhNet(NetConfig.URL_CHANGE_PWD, params);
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
						listener.onSuccess(netbean.message);
					} else
					{
						listener.onFailure(netbean.message, netbean.status);
					}
				}
			});
		}
	}

	/**
	 * On success this clears the flag and every "UserData" entry, so a later autoLogin fails
	 * locally with text_13.
	 */
	public void logout(final Context context,
			final Map<String, Object> params,
			final OnNetRequestListener listener)
	{
		if (!NetworkUtils.isNetworkAvailable())
		{
			listener.onFailure(context.getString(R.string.network_error), -1);
		} else
		{
			DhNet net = new DhNet(NetConfig.URL_LOGOUT, params);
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
						setIslogin(context, false);
						SharedPreferences mySharedPreferences = context
								.getSharedPreferences("UserData", Activity.MODE_PRIVATE);
						Editor editor = mySharedPreferences.edit();
						// clear drops every key in "UserData", mobile and password included.
						editor.clear();
						editor.commit();
						listener.onSuccess(netbean.message);
					} else
					{
						listener.onFailure(netbean.message, netbean.status);
					}
				}
			});
		}
	}

	/**
	 * On success this saves mobile and the randomPassword param, so autoLoginNew can sign in even
	 * before loginNew has run.
	 */
	public void registerNew(final Context context,
			final Map<String, Object> params,
			final OnNetRequestListener listener)
	{
		if (!NetworkUtils.isNetworkAvailable())
		{
			listener.onFailure(context.getString(R.string.network_error), -1);
		} else
		{
			DhNet net = new DhNet(NetConfig.URL_REGISTER_2, params);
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
						SharedPreferences mySharedPreferences = context
								.getSharedPreferences("UserData", Activity.MODE_PRIVATE);
						Editor editor = mySharedPreferences.edit();
						editor.putString("mobile", params.get("mobile").toString());
						// The random password is stored under the "password" key, which is the key
						// autoLoginNew reads.
						editor.putString("password", params.get("randomPassword")
								.toString());
						editor.commit();
						listener.onSuccess(netbean.message);
					} else
					{
						listener.onFailure(netbean.message, netbean.status);
					}
				}
			});
		}
	}

	/**
	 * Follows the same flow as login against URL_LOGIN_2, but params must carry "randomPassword"
	 * instead of "password". That value is saved under the "password" preference key.
	 */
	public void loginNew(final Context context,
			final Map<String, Object> params,
			final OnNetRequestListener listener, boolean flag)
	{
		if (!NetworkUtils.isNetworkAvailable())
		{
			listener.onFailure(context.getString(R.string.network_error), -1);
		} else
		{
			DhNet net = new DhNet(NetConfig.URL_LOGIN_2, params);
			net.setType(4096);

			NetTask netTask = new NetTask(context)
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
						setIslogin(context, true);
						UserBean bean = JsonParser
								.JsonToBean(netbean.content, UserBean.class);
						UserManager.getInstance().setUserBean(context, netbean.content);

						SharedPreferences mySharedPreferences = context
								.getSharedPreferences("UserData", Activity.MODE_PRIVATE);
						Editor editor = mySharedPreferences.edit();
						editor.putString("mobile", params.get("mobile").toString());
						editor.putString("password", params.get("randomPassword")
								.toString());
						editor.commit();
						listener.onSuccess(context.getString(R.string.text_14) + "\t"
								+ bean.name);
					} else
					{
						listener.onFailure(netbean.message, netbean.status);
					}
				}
			};
			if (flag)
				net.doPostInDialog(netTask);
			else
				net.doPost(netTask);
		}
	}

	/**
	 * Uses the same "-1" gate as autoLogin, but sends the saved password as "randomPassword" to
	 * loginNew. Both auto methods read the same two keys, so whichever flow saved last decides
	 * what is sent.
	 */
	public void autoLoginNew(final Context context, final OnNetRequestListener listener)
	{
		SharedPreferences mySharedPreferences = context.getSharedPreferences("UserData",
				Activity.MODE_PRIVATE);
		String mobile = mySharedPreferences.getString("mobile", "-1");
		String password = mySharedPreferences.getString("password", "-1");

		if ("-1".equals(mobile) || "-1".equals(password))
		{
			if (null != listener)
				listener.onFailure(context.getString(R.string.text_13), -1);
			return;
		}

		final Map<String, Object> params = Parameter.createBuilder()
				.buildParam("mobile", mobile)
				.buildParam("randomPassword", password)
				.buildMap();
		loginNew(context, params, null != listener ? listener : NO_LISTENER, false);
	}

	/** Stands in for the listener an automatic login may go without. */
	private static final OnNetRequestListener NO_LISTENER = new OnNetRequestListener()
	{
		public void onSuccess(String object)
		{
		}

		public void onFailure(String message, int status)
		{
		}
	};

	/**
	 * In-memory copy of the login flag, written only by setIslogin. Only a true value is returned
	 * directly.
	 */
	private boolean loginStatus;

	/**
	 * For example, after setIslogin(true) the field answers true without reading preferences.
	 * After a process restart the field starts false, and the saved "Islogin" value decides,
	 * defaulting to false.
	 */
	public boolean getIslogin(Context context)
	{
		if (loginStatus)
		{
			return loginStatus;
		}
		// Fall back to the persisted flag when not logged in during this run
		SharedPreferences mySharedPreferences = context.getSharedPreferences("UserRunStatus",
				Activity.MODE_PRIVATE);
		boolean bIslogin = mySharedPreferences.getBoolean("Islogin", false);
		return bIslogin;
	}

	/**
	 * Updates the field and the saved flag together, so getIslogin agrees both in this run and in
	 * the next.
	 */
	public void setIslogin(Context context, boolean bIsLogin)
	{
		loginStatus = bIsLogin;
		SharedPreferences mySharedPreferences = context.getSharedPreferences("UserRunStatus",
				Activity.MODE_PRIVATE);
		Editor editor = mySharedPreferences.edit();
		editor.putBoolean("Islogin", bIsLogin);
		editor.commit();
	}

	/**
	 * Callback shared by every manager here. onSuccess gets a string whose meaning depends on the
	 * call (message, list, amount or greeting). onFailure gets the server's message and status, or
	 * -1 for local and transport failures.
	 */
	public interface OnNetRequestListener
	{
		public void onSuccess(String object);

		public void onFailure(String message, int status);
	}
}
