/*
 * Handles login by one-time password. Submit is enabled only while the number field has text, and
 * a click first checks connectivity. It then hands startBackgroundTask the names of
 * sendPasswordToEmail and afterSendingPassword, and a SUCCESS reply opens ActivityOTP for a
 * result. A successful OTP result goes through afterLogin, which parses a LoginResult and takes
 * one of three paths: store the session and move to Activity_Privacy, offer a device reset, or
 * show an error. The reset dialog posts a login-reset request whose reply also ends up in
 * afterLogin. A "reset" status additionally starts a background device re-registration whose reply
 * only shows an alert on failure.
 */
package com.pelvabex.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.model.LoginResult;
import com.pelvabex.model.TDResult;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.AppConstants;
import com.pelvabex.util.CommonDataUtil;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.ToastUtil;
import com.pelvabex.util.UrlRequester;

import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

/**
 * Login by one-time password. The number typed into editTextMobile is posted to the send-OTP URL
 * and ActivityOTP is opened for request 1001. The RESULT JSON it returns goes through afterLogin.
 */
public class Activity_Login_Using_OTP extends BaseAppCompatActivity
{

	/**
	 * Shared by SendToServerReset, which shows and dismisses it, and by onDestroy, which closes it
	 * if the screen goes away while it is still showing.
	 */
	private ProgressDialog mProgressDialog;
	private EditText editTextMobile;
	private TextView textSubmit;
	/**
	 * Reused for both the ActivityOTP launch and the Activity_Privacy launch.
	 */
	private Intent intent;
	private static final String MyPREFERENCES = "MyPrefs";
	/**
	 * These strings equal the names of the public methods sendPasswordToEmail and
	 * afterSendingPassword, and are passed to startBackgroundTask as a pair.
	 */
	private static final String METHOD_BEFORE = "sendPasswordToEmail";
	private static final String METHOD_AFTER = "afterSendingPassword";

	@Override
	protected int getLayoutResource()
	{
		return R.layout.activity_login_using_otp;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Typeface Helvetica = Typeface.createFromAsset(getAssets(), "helvetica-neue-medium.ttf");

		hideToolBarTitle();
		setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));
		setToolbarTitle("Login Using OTP");

		editTextMobile = (EditText) findViewById(R.id.edittext_otp_email_address);
		textSubmit = (TextView) findViewById(R.id.button_otp_submit);
		textSubmit.setTypeface(Helvetica);
		editTextMobile.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{
				// Checks the untrimmed length, so a field holding only spaces still enables
				// submit.
				if (editTextMobile.getText().toString().length() == 0)
				{
					// The EditText is empty
					textSubmit.setEnabled(false);

				}
				else
				{
					textSubmit.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

		});

		textSubmit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Connectivity is checked before any request is built; when offline, only an info
				// dialog appears.
				if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet())
				{
					startFPProcess();
				}
				else
				{
					AlertUtility.showDialog(Activity_Login_Using_OTP.this, "You are not connected to Internet, Try Again", null, R.drawable.ic_info,
							new DismissListener()
							{
								@Override
								public void onDismiss()
								{
								}
							});
				}
			}
		});
	}

	/**
	 * Rejects an empty field with a toast. Otherwise it starts the send-OTP request and its reply
	 * handler.
	 */
	private void startFPProcess()
	{
		if (editTextMobile.getText().toString().length() == 0)
		{
			ToastUtil.getInstance().toastIt(this, Toast.LENGTH_SHORT, "Enter mobile number");
		}
		else
		{
			startBackgroundTask(METHOD_BEFORE, METHOD_AFTER, null);
		}
	}

	/**
	 * Posts the trimmed number, wrapped by JsonRequestBuilder, to the send-OTP URL and returns the
	 * raw reply string, which afterSendingPassword receives.
	 */
	public String sendPasswordToEmail()
	{
		String url = ApiUrls.getSendOtpUrl();
		String recipient = JsonRequestBuilder.buildRecipientJson(editTextMobile.getText().toString().trim());
		return UrlRequester.post(this, url, recipient);

	}

	public void afterSendingPassword(String result)
	{

		// A null or empty reply is treated as a failed send.
		if (result == null || result.equals(""))
		{
			AlertUtility.showDialog(this, "Not able to send OTP right now. Please try again Later", null, R.drawable.ic_negative, new DismissListener()
			{
				@Override
				public void onDismiss()
				{

				}
			});
			return;
		}
		else
		{
			try
			{
				JSONObject jsonObject = new JSONObject(result);
				// optString gives an empty string for a missing key, so this test always passes. A
				// reply without RESULT therefore falls into the else branch below.
				if (jsonObject.optString("RESULT") != null)
				{
					if (jsonObject.optString("RESULT").equalsIgnoreCase("SUCCESS"))
					{
						intent = new Intent(this, ActivityOTP.class);
						intent.putExtra("MOBILENUMBER", editTextMobile.getText().toString().trim());
						intent.putExtra("Forgot Password", 0);
						// The request code must match the one checked in onActivityResult, or the
						// OTP result is ignored.
						startActivityForResult(intent, AppConstants.REQUEST_CODE_OTP_PAGE);
					}
					else
					{

						String status = jsonObject.optString("STATUS");
						// Chooses the reset dialog by a substring match on the STATUS text. Any
						// other failure shows the server's MESSAGE.
						if (status.contains("You have already registered with another device"))
						{
							showResetDeviceDialog();
						}
						else
						{
							AlertUtility.showDialog(this, jsonObject.optString("MESSAGE"), null, R.drawable.ic_negative, new DismissListener()
							{
								@Override
								public void onDismiss()
								{

								}
							});
						}
					}
				}
			}
			catch (Exception e)
			{
				// A reply that is not valid JSON ends up here and shows the same generic failure
				// dialog as an empty reply.
				e.printStackTrace();
				AlertUtility.showDialog(this, "Not able to send OTP right now. Please try again Later", null, R.drawable.ic_negative,
						new DismissListener()
						{
							@Override
							public void onDismiss()
							{

							}
						});
			}

		}
	}

	/**
	 * After login.
	 *
	 * @param result
	 *            the result
	 */
	private void afterLogin(String result)
	{
		if (result != null)
		{
			ObjectMapper mapper = new ObjectMapper();
			// The "#{}" that onActivityResult appends is cut off again, so "{...}#{}" becomes
			// "{...}" even when a value in the reply holds a '#'.
			String resultString = result;
			if (result.endsWith("#{}"))
			{
				resultString = result.substring(0, result.length() - "#{}".length());
			}
			try
			{
				// If the RESULT extra was missing, the string is "null#{}", which is trimmed to
				// "null". Jackson parses that to a null object, the getRESULT call below throws,
				// and the catch shows "Login failed!".
				LoginResult loginResult = mapper.readValue(resultString, LoginResult.class);

				// Within SUCCESS, status "inactive" locks out the user, "AllredyRegistered" offers
				// a device reset, and any other status, including null, completes the login.
				if (loginResult.getRESULT() != null && loginResult.getRESULT().equals("SUCCESS"))
				{
					String status = loginResult.getSTATUS();

					if ("inactive".equals(status))
					{
						AlertUtility.showDialog(this, "Your user id is Inactive", null, R.drawable.ic_negative, new DismissListener()
						{
							@Override
							public void onDismiss()
							{

							}
						});
						// The Timer thread kills the process after 3000 ms, so the inactive dialog
						// stays visible for about three seconds first.
						new Timer().schedule(new TimerTask()
						{
							@Override
							public void run()
							{
								android.os.Process.killProcess(android.os.Process.myPid());
								System.exit(10);
							}
						}, 3000);
					}
					else if (status != null && status.equals("AllredyRegistered"))
					{
						showResetDeviceDialog();
					}
					else
					{
						SharedPreferences sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						// Both tutorial flags are reset to "no" on each successful login, so the
						// tutorials run again.
						editor.putString("visitedLearnTut", "no");
						editor.putString("visitedPlayTut", "no");
						editor.putString("logoURL", loginResult.getLOGO_SMALL());
						editor.apply();
						MyApplication application = (MyApplication) getApplication();
						application.setUserId(loginResult.getUSER_ID()); // USER
																			// ID
						application.setUserName(loginResult.getName());
						application.setCompanyId(loginResult.getCOMPANYID());
						// After setUserId: resetDevice sends MyApplication's user id.
						// "reset" starts the device re-registration in the background and then
						// goes on with a normal login.
						if (status != null && status.equals("reset"))
						{
							resetDevice();
						}
						String watermarkStyle = loginResult.getSTYLE();
						if (watermarkStyle != null && !watermarkStyle.equals(""))
						{
							// A fresh editor is taken because the earlier one has already been
							// applied.
							editor = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
							editor.putString("predominantStyle", watermarkStyle);
							editor.apply();
						}
						if (CheckForTheFirstTimeUser())
						{
							// Both calls store the same fields and differ only in the status
							// argument, which is chosen from the "new_login" preference.
							StoreUserData(loginResult.getUSER_ID(), loginResult.getMOBILE(), "SUCCESS", loginResult.getName(),
									loginResult.getCOMPANYID());

						}
						else
						{
							StoreUserData(loginResult.getUSER_ID(), loginResult.getMOBILE(), "FAILED", loginResult.getName(),
									loginResult.getCOMPANYID());
						}

						CommonDataUtil.share_preference_save(this, "USER_MOBILE", loginResult.getMOBILE());

						intent = new Intent(this, Activity_Privacy.class);
						// The login screen is finished before Activity_Privacy starts, so Back
						// does not return here.
						this.finish();
						startActivity(intent);
					}
				}
				else
				{
					// On failure the order is: "inactive" locks out, "nill" means bad credentials,
					// the device message offers a reset, and anything else shows the status or
					// "Login failed!" in a toast.
					String status = loginResult.getSTATUS();

					if ("inactive".equals(status))
					{
						AlertUtility.showDialog(this, "Your user id is Inactive", null, R.drawable.ic_negative, new DismissListener()
						{
							@Override
							public void onDismiss()
							{

							}
						});
						new Timer().schedule(new TimerTask()
						{
							@Override
							public void run()
							{
								android.os.Process.killProcess(android.os.Process.myPid());
								System.exit(10);
							}
						}, 3000);
					}
					else if ("nill".equals(status))
					{
						AlertUtility.showDialog(this, "Invalid User Id / Password", null, R.drawable.ic_negative, new DismissListener()
						{
							@Override
							public void onDismiss()
							{

							}
						});
					}
					else
					{
						if (status != null && status.contains("You have already registered with another device"))
						{
							showResetDeviceDialog();
						}
						else
						{
							ToastUtil.getInstance().toastIt(Activity_Login_Using_OTP.this, Toast.LENGTH_SHORT, status != null ? status : "Login failed!");
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				ToastUtil.getInstance().toastIt(Activity_Login_Using_OTP.this, Toast.LENGTH_SHORT, "Login failed!");
			}
		}
		else
		{
			ToastUtil.getInstance().toastIt(Activity_Login_Using_OTP.this, Toast.LENGTH_SHORT, "Login failed!");
		}
	}

	/**
	 * Check for the first time user.
	 *
	 * @return true, if "new_login" is set to anything other than FAILED
	 */
	private boolean CheckForTheFirstTimeUser()
	{

		String newLoginStatus = "";
		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(Activity_Login_Using_OTP.this);
		// Reads the default preferences, not MyPrefs. An absent key defaults to "FAILED", so a
		// user who has never set it counts as not first-time.
		newLoginStatus = SP.getString("new_login", "FAILED");
		if (newLoginStatus.equals("FAILED"))
		{
			return false;
		}

		return true;
	}

	/**
	 * Store user data.
	 *
	 * @param USER_ID
	 *            the user id
	 * @param Mobile
	 *            the mobile
	 * @param LoginStatus
	 *            the login status
	 * @param Name
	 *            the name
	 * @param COMPANYID
	 *            the company id
	 */
	private void StoreUserData(String USER_ID, String Mobile, String LoginStatus, String Name, String COMPANYID)
	{
		// Writes to the default preferences file, not MyPrefs, and always stores an empty EMAIL.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Activity_Login_Using_OTP.this).edit();
		editor.putString("USERID", USER_ID);
		editor.putString("mobile", Mobile);
		editor.putString("EMAIL", "");
		editor.putString("NAME", Name);
		editor.putString("COMPANYID", COMPANYID);
		editor.apply();
	}

	private void resetDevice()
	{
		String uid = MyApplication.getUserId_2();
		String url = ApiUrls.getResetDeviceUrl();
		String requestJson = JsonRequestBuilder.buildDeviceInfoJson(uid, "android", "");
		// Runs without a progress dialog, and its reply goes to handleResetDeviceResult, not
		// afterLogin.
		SendToServerTaskTD sendToServerTaskTD = new SendToServerTaskTD(this);
		sendToServerTaskTD.execute(url, requestJson);
	}

	private void handleResetDeviceResult(String result)
	{
		ObjectMapper objectMapper = new ObjectMapper();
		try
		{
			// A reply that cannot be parsed, such as null, only prints a stack trace. A parsed
			// reply whose RESULT is not SUCCESS shows an alert.
			TDResult tdResult = objectMapper.readValue(result, TDResult.class);
			String status = tdResult.getRESULT();
			if (status == null || !status.equals("SUCCESS"))
			{
				AlertUtility.showDialog(this, "Rate Request Failed", null, R.drawable.ic_negative, new DismissListener()
				{
					@Override
					public void onDismiss()
					{

					}
				});

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only the OTP request code with the success result code is handled. Data is read without
		// a null check in that case.
		if (requestCode == AppConstants.REQUEST_CODE_OTP_PAGE && resultCode == AppConstants.RESULT_CODE_OTP_PAGE_SUCCESS)
		{
			// The "#{}" suffix added here is removed again at the start of afterLogin.
			String result = data.getStringExtra("RESULT") + "#{}";
			afterLogin(result);
		}

	}

	private void showResetDeviceDialog()
	{
		try
		{
			// Cannot be cancelled by touching outside or by Back, so only the reset and cancel
			// buttons close it.
			final Dialog alertDialog = new Dialog(Activity_Login_Using_OTP.this);
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setCancelable(false);
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = LayoutInflater.from(Activity_Login_Using_OTP.this);
			View view = inflater.inflate(R.layout.reset_device_dialog, null);
			alertDialog.setContentView(view);
			if (alertDialog.getWindow() != null)
			{
				// Colour 0 is fully transparent, so only the inflated layout's own background is
				// drawn.
				alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			}

			TextView txt_reset_reset = (TextView) view.findViewById(R.id.txt_reset_reset);
			TextView txt_reset_cancel = (TextView) view.findViewById(R.id.txt_reset_cancel);

			txt_reset_reset.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					alertDialog.dismiss();
					// Connectivity is checked after the dialog closes. When offline, the reset
					// request is never sent.
					if (new ConnectionDetector(Activity_Login_Using_OTP.this).isConnectingToInternet())
					{
						resetAPI();
					}
					else
					{
						AlertUtility.showDialog(Activity_Login_Using_OTP.this, "Oops! No Internet Connection", null, R.drawable.ic_info,
								new DismissListener()
								{
									@Override
									public void onDismiss()
									{

									}
								});
					}
				}
			});

			txt_reset_cancel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					alertDialog.dismiss();
				}
			});
			alertDialog.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void resetAPI()
	{
		// Looks up the username and password fields by id from this activity's current content
		// view.
		EditText username = (EditText) findViewById(R.id.edittext_login_username);
		EditText password = (EditText) findViewById(R.id.edittext_login_password);
		String resetUserName = username.getText().toString();
		String resetPassword = password.getText().toString();
		String url = ApiUrls.getLoginUrl();
		// The reset request carries the typed credentials plus DataUtil's unique device id. Its
		// reply is handled by afterLogin, just like an OTP login.
		String loginResetJson = JsonRequestBuilder.buildLoginResetJson(resetUserName, DataUtil.getUniqueId(getApplicationContext()), null, resetPassword);
		new SendToServerReset(this).execute(url, loginResetJson);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Send to server reset.
	 */
	private class SendToServerReset extends AsyncTask<String, String, String>
	{

		/** The context. */
		private Context mContext = null;

		private SendToServerReset(Context context)
		{
			mContext = context;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Stores the dialog in the activity field so that both onPostExecute and onDestroy can
			// dismiss it.
			mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
		}

		@Override
		protected String doInBackground(String... args)
		{
			String url = args[0];
			String data = args[1];
			// Runs on the background thread and returns the raw reply, which may be null, to
			// onPostExecute.
			return UrlRequester.post(mContext, url, data);
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if (mProgressDialog != null)
			{
				mProgressDialog.dismiss();
			}
			try
			{
				// afterLogin runs on the main thread, and anything it throws is only printed.
				afterLogin(result);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts without a progress dialog, and the reply goes to handleResetDeviceResult.
	 */
	class SendToServerTaskTD extends AsyncTask<String, String, String>
	{
		/** The context. */
		private Context mContext;

		SendToServerTaskTD(Context context)
		{
			mContext = context;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... args)
		{
			String url = args[0];
			String data = args[1];
			return UrlRequester.post(mContext, url, data);
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			try
			{
				// handleResetDeviceResult catches its own parse errors. This outer catch only
				// prints anything else it throws.
				handleResetDeviceResult(result);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
