/*
 * Runs a grid puzzle in which a notification's image is cut into ROWS x COLUMNS cells, the user
 * taps exactly as many cells as there are correct answers, and the picked cell labels are posted
 * to the server. onCreate loads the notification record from the database, parses its JSON into
 * fields, and passes a cached file path to loadImage. If the file is absent, loadImage downloads
 * it and calls itself again; otherwise it scales the image, splits it and wires the grid and
 * submit listeners. The server reply flows through SendToServerTaskThoughtIdentify into
 * setSubmitThoughtIdentify, which shows the score and then locks the grid and the back key until
 * Home is pressed.
 */
package com.pelvabex.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvabex.adapter.BitmapGridAdapter;
import com.pelvabex.adapter.AnswerAdapter;
import com.pelvabex.activity.learn.DownloadMediaForCourse;
import com.pelvabex.activity.learn.GetMediaDownloadResponse;
import com.pelvabex.database.DatabaseHelper;
import com.pelvabex.model.NotificationHistoryModel;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.DismissListener;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.util.AlertUtility;
import com.pelvabex.util.ConnectionDetector;
import com.pelvabex.util.DataUtil;
import com.pelvabex.util.NotificationReminderHelper;
import com.pelvabex.util.UrlRequester;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Thought_Identify extends BaseActivity {


	/**
	 * Filled together by splitImage in row-major order, so a grid position indexes the same cell
	 * in both lists; a value is a 1-based "row,col" label such as "2,3".
	 */
	private ArrayList<Bitmap> chunkedImages;
	private ArrayList<String> chunkedImagesValue;

	/**
	 * Number of correct answers kept as text; it caps how many cells can be selected and fills the
	 * total counter.
	 */
	private String selectedCount;
	/**
	 * Holds the server's MATCHEDANSWER array after submission, unlike correctanswer below, which
	 * holds CORRECTANSWER from the notification JSON.
	 */
	private JSONArray correctAnswers;

	private GridView grid;
	private ListView listView;
	private TextView count_image_select;
	private TextView total_image_select;
	private TextView tv_select;
	private TextView btn_submit_image;

	private TextView btn_home;
	private TextView btn_explanation;

	private NotificationReminderHelper notificationReminderHelper = null;
	private NotificationHistoryModel notificationHistoryModel = null;
	private DatabaseHelper db;
	private String notificationId = null;
	private String downloadUrl = null;
	private String folderName = null;
	private String title;

	/**
	 * Taken from the record's message id and sent as the thought id in the answer request.
	 */
	private int thoughtId = 0;
	private String type;
	private String thoughtDesc;
	/**
	 * Parsed from row and column in loadImage and reused by splitImage and by the cell-index
	 * arithmetic after scoring.
	 */
	private int rows, cols;
	private String row;
	private String column;
	private String answer;
	private JSONArray correctanswer;
	/**
	 * Set once the score dialog is dismissed, after which grid taps are ignored.
	 */
	private boolean isGridReadonly = false;
	/**
	 * Cleared with isGridReadonly, so after scoring the activity can only be left through the Home
	 * button.
	 */
	private boolean isBackPress = true;
	/**
	 * Created lazily in loadImage and read by the submit click listener.
	 */
	private ConnectionDetector network;
	// Stores image bitmap parts
	private final List<Bitmap> selectedImagePart = new ArrayList<Bitmap>();
	/**
	 * Parallel to selectedImagePart; these labels, in tap order, are what gets submitted and
	 * reported with status "R".
	 */
	private final List<String> selectedImagePartValue = new ArrayList<String>();

	/**
	 * System display density, used to size the grid from the bitmap's density-scaled width.
	 */
	private static int getScreenDensity() {
		return Resources.getSystem().getDisplayMetrics().densityDpi;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any failure during setup is only logged, leaving the screen with whatever was already
		// bound.
		try {

			this.notificationReminderHelper = new NotificationReminderHelper(this);


			Bundle bundle = getIntent().getExtras();
			if (null != bundle) {
				// Without extras the title stays null; with extras but no key it falls back to
				// "Upload Image".
				title = bundle.getString("thoughtTitle", "Upload Image");
			}

			setBackNavigationWithTitle("", getResources().getColor(R.color.text_color_black));
			setToolbarTitle(title);

			btn_submit_image = (TextView) findViewById(R.id.btn_submit_image);
			count_image_select = (TextView) findViewById(R.id.count_image_select);
			total_image_select = (TextView) findViewById(R.id.total_image_select);
			TextView thoughtDescView = (TextView) findViewById(R.id.thoughtIdentifyDesc);
			tv_select = (TextView) findViewById(R.id.tv_select);
			btn_home = (TextView) findViewById(R.id.btn_home);
			btn_explanation = (TextView) findViewById(R.id.btn_explanation);

			listView = (ListView) findViewById(R.id.listView);
			grid = (GridView) findViewById(R.id.gridview);

			// Get Notification History ID
			Intent intent = getIntent();

			// The puzzle fields are filled only when this id is positive and the record exists;
			// otherwise thoughtDesc, selectedCount, downloadUrl, row and column stay null.
			if (intent.hasExtra("NOTIFICATION_HISTORY_ID_PK")) {
				long notificationHistoryId_PK = intent.getLongExtra("NOTIFICATION_HISTORY_ID_PK", 0);
				if (notificationHistoryId_PK > 0) {

					try {
						db = new DatabaseHelper(this);
						notificationHistoryModel = db.getNotificationHistoryById(notificationHistoryId_PK);

						if (notificationHistoryModel != null) {

							String notificationJson = notificationHistoryModel.getNotificationJson();

							JSONObject request = new JSONObject(notificationJson);

							correctanswer = request.getJSONArray("CORRECTANSWER");
							row = request.getString("ROWS");
							column = request.getString("COLUMNS");
							downloadUrl = request.getString("DOWNLOADURL");
							// Downloaded notification media is cached in this shared directory
							// under the file name taken from the URL.
							folderName = BaseActivity.localNotificationsMediaDirPath;

							thoughtDesc = request.getString("THOUGHT");
							// For example, three entries in CORRECTANSWER give "3", so exactly
							// three cells must be picked.
							selectedCount = String.valueOf(correctanswer.length());

							if (notificationHistoryModel != null) {
								notificationId = notificationHistoryModel.getNotificationId();
								// A non-empty notification title replaces the title taken from the
								// extras.
								if (notificationHistoryModel.getNotificationTitle() != null && notificationHistoryModel.getNotificationTitle().length() > 0) {
									setToolbarTitle(notificationHistoryModel.getNotificationTitle());
								}

								thoughtId = notificationHistoryModel.getMessageId();
								type = notificationHistoryModel.getNotificationType();
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}

			thoughtDescView.setText(thoughtDesc);
			total_image_select.setText(selectedCount);

			// The cached path is folderName plus the URL's file name; loadImage decides between
			// displaying it and downloading first.
			String fileName = DataUtil.getFileNameFromUrl(downloadUrl);
			loadImage(folderName + File.separator + fileName);


		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	private void loadImage(String selectedImagePath) {
		try {
			File file = new File(selectedImagePath);
			// When the file is missing, the download callback calls loadImage again with the same
			// path, so the second pass finds it. Offline, only a toast is shown and the grid stays
			// empty.
			if (!file.exists()) {

				ConnectionDetector network = new ConnectionDetector(this);
				if (network.isConnectingToInternet()) {
					downloadImage(downloadUrl);
				} else {
					Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
				}
				return;
			}

			// decodeFile yields null for an unreadable file; scaleToActualAspectRatio passes null
			// straight through.
			Bitmap bitmap = scaleToActualAspectRatio(BitmapFactory.decodeFile(selectedImagePath));
			// The ImageView is never shown; it only carries the bitmap into splitImage, which
			// reads it back through its BitmapDrawable.
			ImageView image = new ImageView(getApplicationContext());
			image.setImageBitmap(bitmap);

			// Set grid columns count
			rows = Integer.parseInt(row);
			cols = Integer.parseInt(column);

			// Split selected image into parts based on grid count
			ArrayList<Bitmap> pieces = splitImage(image, rows * cols);

			if (bitmap != null) {

				// The grid is as wide as the smaller of the bitmap's density-scaled width and the
				// screen width less 15 px on each side. Column width is bitmap width divided by
				// columns, e.g. 600 / 3 = 200, so with NO_STRETCH the pieces sit edge to edge.
				int width1 = bitmap.getScaledWidth(getScreenDensity());
				int widht2 = getWindowManager().getDefaultDisplay().getWidth();
				int padding = 15;

				widht2 = widht2 - padding - padding;
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Math.min(width1, widht2), LinearLayout.LayoutParams.WRAP_CONTENT);
				grid.setLayoutParams(layoutParams);
				grid.setColumnWidth(bitmap.getWidth() / cols);
				grid.setStretchMode(GridView.NO_STRETCH);
			}

			grid.setNumColumns(cols);
			grid.setAdapter(new BitmapGridAdapter(this, pieces)); // SET THE ADAPTER

			// Toggle selection of the clicked image part
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressLint({"ResourceAsColor", "ResourceType"})
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					if (isGridReadonly) {
						return;
					}
					// Number of cells selected before this tap, compared against the cap.
					int sizeOfArray = Integer.parseInt(String.valueOf(selectedImagePart.size()));
					int sizeofCount = Integer.parseInt(selectedCount);

					ImageView imageView = (ImageView) view;
					int argbRed = Color.argb(200, 255, 102, 102);


					// A cell's background is taken to be a ColorDrawable; a null background means
					// the cell has not been tapped in this session.
					ColorDrawable viewColor = (ColorDrawable) view.getBackground();
					if (viewColor == null) {
						// The cap check comes before any change, so a refused tap leaves the
						// lists, colors and counter as they were.
						if (sizeOfArray >= sizeofCount) {
							Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
							if (vibrator != null) {
								vibrator.vibrate(100);
							}
							Toast.makeText(Activity_Thought_Identify.this, String.format("Only %s selection allowed", selectedCount), Toast.LENGTH_SHORT).show();
							return;
						}

						view.setBackgroundColor(argbRed);
						imageView.setColorFilter(argbRed, PorterDuff.Mode.SRC_ATOP);
						selectedImagePart.add(chunkedImages.get(position));
						selectedImagePartValue.add(chunkedImagesValue.get(position));

						count_image_select.setText(String.valueOf(selectedImagePart.size()));

						// Submit is enabled only when the counter text equals the total text, for
						// example "3" and "3".
						if (count_image_select.getText().toString().trim().equalsIgnoreCase(total_image_select.getText().toString().trim())) {
							btn_submit_image.setEnabled(true);
						} else {
							btn_submit_image.setEnabled(false);

						}

						if (selectedImagePart.size() == 0) {

							btn_submit_image.setEnabled(false);

						}

					} else {

						int color = viewColor.getColor();
						if (color == argbRed) {
							// Setting color 0 leaves a ColorDrawable behind, so the next tap on
							// this cell goes to the inner else branch rather than the null branch.
							view.setBackgroundColor(0);
							imageView.clearColorFilter();
							// remove the item
							selectedImagePart.remove(chunkedImages.get(position));
							selectedImagePartValue.remove(chunkedImagesValue.get(position));
							count_image_select.setText(String.valueOf(selectedImagePart.size()));

							if (count_image_select.getText().toString().trim().equalsIgnoreCase(total_image_select.getText().toString().trim())) {
								btn_submit_image.setEnabled(true);
							} else {
								btn_submit_image.setEnabled(false);
							}

							if (selectedImagePart.size() == 0) {

								btn_submit_image.setEnabled(false);

							}
						} else {
							// Same cap as the first-selection branch, for a cell that had been
							// selected and then cleared.
							if (sizeOfArray >= sizeofCount) {
								Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
								if (vibrator != null) {
									vibrator.vibrate(100);
								}
								Toast.makeText(Activity_Thought_Identify.this, String.format("Only %s selection allowed", selectedCount), Toast.LENGTH_SHORT).show();
								return;
							}

							view.setBackgroundColor(argbRed);
							imageView.setColorFilter(argbRed, PorterDuff.Mode.SRC_ATOP);
							selectedImagePart.add(chunkedImages.get(position));
							selectedImagePartValue.add(chunkedImagesValue.get(position));
							count_image_select.setText(String.valueOf(selectedImagePart.size()));

							if (count_image_select.getText().toString().trim().equalsIgnoreCase(total_image_select.getText().toString().trim())) {
								btn_submit_image.setEnabled(true);
							} else {
								btn_submit_image.setEnabled(false);

							}

							if (selectedImagePart.size() == 0) {

								btn_submit_image.setEnabled(false);

							}
						}

					}
				}

			});


			// This line is reached only once the image is on disk, so the submit listener exists
			// only after the grid is built.
			if (network == null) {
				network = new ConnectionDetector(this);
			}


			// Submit thought identify answers
			btn_submit_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (network.isConnectingToInternet()) {
						// A partial selection is only logged; nothing is sent.
						if (count_image_select.getText().toString().trim().equalsIgnoreCase(total_image_select.getText().toString().trim())) {
							// Send Image Split Answer to server
							submitThoughtIdentify();
						} else {
							System.out.println("not fully selected");
						}

					} else {

						AlertUtility.showDialog(Activity_Thought_Identify.this, "Internet connection is required to use this feature.", null, R.drawable.ic_info, new DismissListener() {

							@Override
							public void onDismiss() {

							}
						});
					}

				}
			});


			// Marks the notification as viewed once: viewedOn is stored locally and status "V" is
			// sent with no values. Later visits skip this because viewedOn is no longer null. db
			// is always set when the model is non-null.
			if (notificationHistoryModel!=null && notificationHistoryModel.getViewedOn() == null) {
				notificationHistoryModel.setViewedOn(new Date());
				db.updateNotificationHistory(notificationHistoryModel);

				updateNotificationStatus(notificationId, "V", null);
			}


		} catch (Exception e) {

			e.printStackTrace();
		}
	}


	/**
	 * Only a true result triggers a reload; a false result leaves the screen as it is. The folder
	 * and URL go to the download task as its two parameters.
	 */
	private void downloadImage(final String downloadUrl) {

		try {
			GetMediaDownloadResponse downloadResponse = new GetMediaDownloadResponse() {
				@Override
				public void onResponseReceived(Boolean result) {

					if (result) {
						String qImageFileName = DataUtil.getFileNameFromUrl(downloadUrl);
						String selectedImagePath = folderName + File.separator + qImageFileName;

						loadImage(selectedImagePath);

					}
				}
			};

			DownloadMediaForCourse.DownloadSingleFile downloadSingleFile = new DownloadMediaForCourse.DownloadSingleFile(this, downloadResponse);
			downloadSingleFile.execute(folderName, downloadUrl);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Chunk size uses integer division, so leftover pixels on the right and bottom edges are
	 * dropped. For example, a 605 x 400 image in 2 rows and 3 columns gives 201 x 200 chunks, and
	 * the last 2 pixel columns are lost. The outer loop walks rows, the inner loop walks columns,
	 * and xCoord moves horizontally.
	 */
	private ArrayList<Bitmap> splitImage(ImageView image, int chunkNumbers) {

		try {

			//For height and width of the small image chunks
			int chunkHeight, chunkWidth;

			//To store all the small image chunks in bitmap format in this list

			chunkedImages = new ArrayList<Bitmap>(chunkNumbers);
			chunkedImagesValue = new ArrayList<String>(chunkNumbers);

			//Getting the bitmap of the source image
			BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
			Bitmap bitmap = drawable.getBitmap();

			if (bitmap != null) {
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);

				chunkHeight = bitmap.getHeight() / rows;   //getting height of each chunk
				chunkWidth = bitmap.getWidth() / cols;  //getting width of each chunk

				int yCoord = 0;
				if (scaledBitmap != null) {
					for (int x = 0; x < rows; x++) {
						int xCoord = 0;
						for (int y = 0; y < cols; y++) {
							chunkedImages.add(Bitmap.createBitmap(scaledBitmap, xCoord, yCoord, chunkWidth, chunkHeight));
							// The label pairs 1-based row and column, so the label for grid
							// position i is ((i / cols) + 1) + "," + ((i % cols) + 1).
							chunkedImagesValue.add(String.format("%s,%s", x + 1, y + 1));
							xCoord += chunkWidth;
						}
						yCoord += chunkHeight;
					}
				}
			}

			// The list is also kept in the field for the click handler and the explanation dialog.
			// A null bitmap gives an empty list; an exception gives null.
			return chunkedImages;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}


	// Send thought identify answers to server
	private void submitThoughtIdentify() {

		// The request is built from thoughtId, the current user id, notificationId, type and the
		// selected labels, then posted on a background thread.
		try {
			// get user id
			String userId = MyApplication.getUserId_2();

			// get url
			String url = ApiUrls.getSubmitThoughtIdentifyUrl();

			// get request params
			String requestParams = JsonRequestBuilder.buildThoughtAnswerJson(thoughtId, userId, notificationId, type, selectedImagePartValue);

			SendToServerTaskThoughtIdentify sendToServerTaskThoughtIdentify = new SendToServerTaskThoughtIdentify(this);
			sendToServerTaskThoughtIdentify.execute(url, requestParams);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void setSubmitThoughtIdentify(String response) {

		try {

			// A null response, for example a failed post, ends the method silently with no dialog.
			if (response != null) {
				JSONObject jsonResponse = new JSONObject(response);
				if (jsonResponse.getString("RESULT").equals("SUCCESS")) {
					// Status "R" with the selected cell labels is reported only for an accepted
					// answer.
					updateNotificationStatus(notificationId, "R", selectedImagePartValue);
					// The score is the number of matched answers over the total counter, for
					// example "You Scored 2/3".
					correctAnswers = jsonResponse.getJSONArray("MATCHEDANSWER");

					AlertUtility.showDialog(Activity_Thought_Identify.this, "Thanks for submitting", "You Scored " + correctAnswers.length() + "/" + total_image_select.getText(), R.drawable.ic_success, new DismissListener() {

						@Override
						public void onDismiss() {

							isGridReadonly = true;
							isBackPress = false;
							// Each correct answer is painted green; if CORRECTANSWER is empty, no
							// button, listener or counter change below takes place and the submit
							// button stays visible.
							for (int i = 0; i < correctanswer.length(); i++) {

								try {

									JSONObject correctAnswerItem = (JSONObject) correctanswer.get(i);

									int argbGreen = Color.argb(200, 102, 255, 102);
									answer = correctAnswerItem.getString("answer");

									// Split by comma
									String[] arraySplit = answer.split(",");

									// An answer such as "2,3" gives X = 2 and Y = 3; with 4
									// columns the index is (1 * 4) + 3 - 1 = 6, the same row-major
									// order splitImage used.
									int X = Integer.parseInt(arraySplit[0]);
									int Y = Integer.parseInt(arraySplit[1]);

									int index = ((X - 1) * cols) + Y - 1;

									ImageView imageView = null;
									// Cells scrolled out of view give null and are not
									// highlighted.
									View view = getViewByPosition(grid, index);
									if (view != null) {
										imageView = (ImageView) view;
										imageView.setColorFilter(argbGreen, PorterDuff.Mode.SRC_ATOP);
									}

									// These view and listener settings are repeated on every pass
									// of the loop with the same values.
									btn_submit_image.setVisibility(View.GONE);
									btn_home.setVisibility(View.VISIBLE);
									btn_explanation.setVisibility(View.VISIBLE);
									grid.setOnItemSelectedListener(null);

									count_image_select.setText(String.valueOf(correctAnswers.length()));
									tv_select.setText("Your Score");

									btn_home.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// The record is updated with respondedOn before it is
											// deleted, after its pending tasks and reminder have
											// been cleared; then the activity finishes and
											// redirects.
											db = new DatabaseHelper(Activity_Thought_Identify.this);
											db.deletePendingTasksByUserAndModule(notificationHistoryModel.getNotificationId(), "ThoughtIdentify");
											notificationHistoryModel.setRespondedOn(new Date());
											notificationReminderHelper.cancelPushNotificationReminderByNotificationId_PK(notificationHistoryModel.getId());
											db.updateNotificationHistory(notificationHistoryModel);
											db.deleteNotificationHistoryById(notificationHistoryModel.getId());
											finish();
											DataUtil.afterPushRedirectToLearnInteraction(Activity_Thought_Identify.this);

										}
									});

									btn_explanation.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// The non-cancelable dialog lists each chunk against
											// the correct answers through AnswerAdapter, which
											// receives cols to map labels to chunk positions.
											Dialog dialog = new Dialog(Activity_Thought_Identify.this, R.style.FullHeightDialog);
											dialog.setContentView(R.layout.thought_identify_popup);
											dialog.setCancelable(false);

											final AnswerAdapter adapter;
											listView = (ListView) dialog.findViewById(R.id.listView);
											TextView cancelButton = (TextView) dialog.findViewById(R.id.btn_continue);
											TextView txtMatchedCount = (TextView) dialog.findViewById(R.id.tv_select_image);
											TextView totalimg = (TextView) dialog.findViewById(R.id.tv_total_image);
											final LinearLayout lLayout = (LinearLayout) dialog.findViewById(R.id.thought_identify_main_layout);
											String count1 = String.valueOf(correctAnswers.length());
											// Forces the dialog's main layout to wrap its content,
											// overriding its original height.
											lLayout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
											lLayout.requestLayout();

											adapter = new AnswerAdapter(activity, chunkedImages, chunkedImagesValue, correctanswer, cols);
											listView.setAdapter(adapter);
											totalimg.setText(total_image_select.getText());
											txtMatchedCount.setText(count1);

											cancelButton.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													dialog.dismiss();
												}
											});

											dialog.show();


										}
									});

								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}


					});
				} else {

					AlertUtility.showDialog(Activity_Thought_Identify.this, "Failed to get Image Split result", null, R.drawable.ic_negative, new DismissListener() {

						@Override
						public void onDismiss() {

						}
					});
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A GridView holds child views only for visible positions, so the child index is position
	 * minus the first visible position; for example, position 6 with first visible 4 gives child
	 * 2.
	 */
	private View getViewByPosition(GridView gridView, int position) {
		try {

			final int firstListItemPosition = gridView.getFirstVisiblePosition();
			final int lastListItemPosition = gridView.getLastVisiblePosition();

			if (position < firstListItemPosition || position > lastListItemPosition) {
				return null;
			} else {
				final int childIndex = position - firstListItemPosition;
				return gridView.getChildAt(childIndex);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Shows a progress dialog while posting the answer, then hands the response to
	 * setSubmitThoughtIdentify on the UI thread before dismissing the dialog.
	 */
	class SendToServerTaskThoughtIdentify extends AsyncTask<String, String, String> {
		final Context mContext;
		private ProgressDialog mProgressDialog = null;

		SendToServerTaskThoughtIdentify(Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// init
			mProgressDialog = ProgressDialog.show(mContext, "", "Loading...");
		}

		@Override
		protected String doInBackground(String... params) {

			String url = params[0];
			String jsonObjStr = params[1];

			// Whatever the post returns, including null, is passed unchanged to onPostExecute.
			String postResponse = UrlRequester.post(mContext, url, jsonObjStr);

			return postResponse;
		}


		@Override
		protected void onPostExecute(String s) {
			setSubmitThoughtIdentify(s);

			// dismiss
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}

	}


    /* NOTIFICATION STATUS */

	class SendToServerTaskUpdateNotificationStatus extends AsyncTask<String, String, String> {
		/**
		 * Posts a status update; no result is read back.
		 */
		private Context mContext = null;

		SendToServerTaskUpdateNotificationStatus(Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			String jsonObjStr = params[1];
			return UrlRequester.post(mContext, url, jsonObjStr);
		}


		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
		}

	}

	/**
	 * Update Notification Status
	 */
	private void updateNotificationStatus(String notificationId, String notificationType, List<String> values) {

		// Status "V" is sent with null values when the screen is first viewed, and "R" with the
		// selected labels after an accepted answer.
		try {
			// get url
			String url = ApiUrls.getUpdateNotificationUrl();

			// get request params
			String requestParams = JsonRequestBuilder.buildIdTypeListJson(notificationId, notificationType, values);

			// access API
			SendToServerTaskUpdateNotificationStatus sendToServerTaskUpdateNotificationStatus = new SendToServerTaskUpdateNotificationStatus(this);
			sendToServerTaskUpdateNotificationStatus.execute(url, requestParams);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Scale Aspect Ratio
	private Bitmap scaleToActualAspectRatio(Bitmap bitmap) {

		try {

			// Fits the bitmap inside the usable width (screen width less 15 px on each side) and
			// the screen height while keeping its proportions. A bitmap that already fits, a null
			// bitmap or a failed scale is returned unchanged.
			if (bitmap != null) {
				int padding = 15;
				int deviceWidth = getWindowManager().getDefaultDisplay().getWidth();
				deviceWidth = deviceWidth - padding - padding;
				int deviceHeight = getWindowManager().getDefaultDisplay().getHeight();

				int srcImageHeight = bitmap.getHeight();
				int srcImageWidth = bitmap.getWidth();

				boolean isScaleByWidth = false;
				// Wider than usable: for example, usable width 1050 and a 2100 x 1000 image give
				// 1050 x 500. If that height still exceeds the screen, the height is capped and
				// the width is recomputed from the original ratio.
				if (srcImageWidth > deviceWidth) {
					// scale height
					int wt = deviceWidth;
					int ht = (((deviceWidth * srcImageHeight) / srcImageWidth));

					// A height capped at the screen scales the width by the same ratio, so the
					// image keeps its proportions.
					if (ht > deviceHeight) {
						ht = deviceHeight;
						wt = srcImageWidth * deviceHeight / srcImageHeight;
					}
					try {
						bitmap = Bitmap.createScaledBitmap(bitmap, wt, ht, true);

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					// scale width
					isScaleByWidth = true;
				}

				// Narrow but taller than the screen: the height becomes the screen height and the
				// width follows the ratio, e.g. screen height 1920 and an 800 x 3840 image give
				// 400 x 1920, with the width capped at the usable width.
				if (isScaleByWidth && srcImageHeight > deviceHeight) {

					int wt = ((((deviceHeight * srcImageWidth) / srcImageHeight)));


					if (wt > deviceWidth) {
						wt = deviceWidth;
					}

					try {
						bitmap = Bitmap.createScaledBitmap(bitmap, wt, deviceHeight, true);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}


		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	@Override
	public void onBackPressed() {
		try {

			// Normal back navigation is allowed until the score is shown; after that only a toast
			// appears.
			if(isBackPress) {
				super.onBackPressed();
				finish();
				DataUtil.navigateAfterPendingTaskCompleted(this);
			} else {
				Toast.makeText(this, "Press Home button to back", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_thought_identify;
	}

}
