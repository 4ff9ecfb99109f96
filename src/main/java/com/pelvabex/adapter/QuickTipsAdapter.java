/*
 * Renders a list of quick-tip cards in a RecyclerView and turns a tap on a card into an action
 * chosen by the card's type string. Binding colours each card by its type and shows a "new" tag
 * when its status is "A". A tap first posts a status update for a card that is still "A". It then
 * opens a birthday list dialog, a top-performers dialog, a news link, or the birthday-wishes
 * screen, taking the payload from the shared QuickTipsModel. The birthday dialog shares the
 * sendButton and birthdayIds fields with setBirthdaySelection, which feeds the selection that the
 * dialog's send button later posts. Exceptions are caught and only printed, so a failure leaves
 * the UI partly built rather than crashing.
 */
package com.pelvabex.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvabex.activity.ActivityBirthdayWishes;
import com.pelvabex.activity.ActivityHome;
import com.pelvabex.activity.BaseActivity;
import com.pelvabex.activity.MyApplication;
import com.pelvabex.model.QuickTipsModel;
import com.pelvabex.model.QuickTipsUIModel;
import com.pelvabex.request.ApiUrls;
import com.pelvabex.request.JsonRequestBuilder;
import com.pelvabex.service.PostRequest;
import com.pelvabex.util.DataUtil;
import com.leuwint.seek.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QuickTipsAdapter extends RecyclerView.Adapter<QuickTipsAdapter.QuickTipViewHolder> {

    /**
     * Display rows, one card per element, held by reference; its size also picks the item layout
     * in onCreateViewHolder, and it must be non-null because it is used without checks.
     */
    private List<QuickTipsUIModel> items;
    /**
     * Source of the per-type payloads read when a card is tapped; the rows themselves only carry
     * type, status, id and display text.
     */
    private QuickTipsModel model;
    /**
     * Send button of the birthday dialog opened most recently; showBirthdayDialog replaces it on
     * every opening, and setBirthdaySelection only adopts its argument when this is still null.
     */
    private TextView sendButton;
    /**
     * Ids chosen in the birthday dialog; reset to null on each opening so a send never reuses an
     * earlier selection, and stored by reference by setBirthdaySelection.
     */
    private ArrayList<Integer> birthdayIds;
    Context context;
    /**
     * Used to start the birthday-wishes screen, to read screen metrics for the top-performers
     * dialog and as the activity argument of the birthday-wish request.
     */
    ActivityHome activity;
    /**
     * Overwritten on every bind, so it only holds the position bound most recently, not any
     * particular card.
     */
    int position;

    public QuickTipsAdapter(List<QuickTipsUIModel> items, Context context, QuickTipsModel model, ActivityHome activityHome) {
        this.items = items;
        this.context = context;
        this.model = model;
        this.activity = activityHome;
    }

    /**
     * Looks up the card's five child views once per inflated row; an id missing from the layout
     * leaves a null field, and the resulting exception is swallowed by the bind's catch.
     */
    class QuickTipViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainLayout;
        ImageView icon;
        TextView headline;
        TextView body;
        TextView newTag;

        QuickTipViewHolder(View view) {
            super(view);
            mainLayout = (LinearLayout) view.findViewById(R.id.linear_quick_tips_item_main);
            icon = (ImageView) view.findViewById(R.id.img_quick_tips_item);
            headline = (TextView) view.findViewById(R.id.txt_headline_quick_tips_item);
            body = (TextView) view.findViewById(R.id.txt_body_quick_tips_item);
            newTag = (TextView) view.findViewById(R.id.txt_quick_tip_new_tag);
        }
    }

    @Override
    public QuickTipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Exactly one tip selects the single-card layout; the check runs when a holder is created,
        // so holders made earlier keep their layout if the list size changes later.
        if (items.size() == 1) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.quick_tips_item_single, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.quick_tips_item, parent, false);
        }
        return new QuickTipViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final QuickTipViewHolder holder, final int position) {
        this.position = position;
        try {
            // Types match case-insensitively; Top3Performers and OrganizationalNews share gradient
            // 1, IndustryNews and Rewards share gradient 3, and an unlisted type sets nothing, so
            // a recycled row keeps its previous background. getAdapterPosition can be NO_POSITION
            // (-1) while an update is pending, and a null type throws; either way the catch skips
            // the rest of the bind.
            if (items.get(holder.getAdapterPosition()).getType().equalsIgnoreCase("Birthday")) {
                holder.mainLayout.setBackgroundResource(R.drawable.background_gradient_quick_tip_2);
            } else if (items.get(holder.getAdapterPosition()).getType().equalsIgnoreCase("Top3Performers")) {
                holder.mainLayout.setBackgroundResource(R.drawable.background_gradient_quick_tip_1);
            } else if (items.get(holder.getAdapterPosition()).getType().equalsIgnoreCase("IndustryNews")) {
                holder.mainLayout.setBackgroundResource(R.drawable.background_gradient_quick_tip_3);
            } else if (items.get(holder.getAdapterPosition()).getType().equalsIgnoreCase("OrganizationalNews")) {
                holder.mainLayout.setBackgroundResource(R.drawable.background_gradient_quick_tip_1);
            } else if (items.get(holder.getAdapterPosition()).getType().equalsIgnoreCase("Rewards")) {
                holder.mainLayout.setBackgroundResource(R.drawable.background_gradient_quick_tip_3);
            } else if (items.get(holder.getAdapterPosition()).getType().equalsIgnoreCase("BirthdayWishesReceived")) {
                holder.mainLayout.setBackgroundResource(R.drawable.background_gradient_home_page_curved);
            } else if (items.get(holder.getAdapterPosition()).getType().equalsIgnoreCase("Flash")) {
                holder.mainLayout.setBackgroundResource(R.drawable.background_gradient_quick_tip_4);
            }

            // Constant first so a null status just hides the tag instead of throwing; "a" also
            // counts as new.
            if ("A".equalsIgnoreCase(items.get(holder.getAdapterPosition()).getStatus())) {
                holder.newTag.setVisibility(View.VISIBLE);
            } else {
                holder.newTag.setVisibility(View.GONE);
            }

            // Uses the bind position here, while the lines above use getAdapterPosition; the two
            // agree unless an adapter change is pending.
            QuickTipsUIModel specItem = items.get(position);

            holder.body.setText(specItem.getBody());
            holder.headline.setText(specItem.getHeadline());
            // getIcon is treated as a drawable resource id.
            holder.icon.setImageResource(specItem.getIcon());
            // The click reads the adapter position at tap time, so it follows the card if rows
            // have moved since binding.
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleItemClick(holder.getAdapterPosition(), items.get(holder.getAdapterPosition()).getType(), items.get(holder.getAdapterPosition()));
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null or empty type does nothing at all, not even the status update. The update runs before
     * the action and does not change data, so the card still reads "A" locally and another tap
     * posts again.
     */
    private void handleItemClick(int position, String tipType, QuickTipsUIModel data) {
        try {
            if (tipType != null && !tipType.isEmpty()) {
                if ("A".equalsIgnoreCase(data.getStatus())) {
                    updateTipStatus(data.getId(), tipType);
                }
                // Unlike the background choice in the bind, this switch is case-sensitive: a type
                // of "birthday" gets the birthday gradient but no action on tap.
                switch (tipType) {
                    case "Birthday":
                        showBirthdayDialog(model.getBirthdays());
                        break;
                    case "Top3Performers":
                        showTopPerformers(model.getTop3Performers());
                        break;
                    case "IndustryNews":
                        openNews(model.getIndustrialNews());
                        break;
                    case "OrganizationalNews":
                        openNews(model.getOrganizationalNews());
                        break;
                    // Rewards opens nothing; a tap only sends the status update above.
                    case "Rewards":
                        break;
                    case "BirthdayWishesReceived":
                        openBirthdayWishes(model.getBirthdayWishesReceived());
                        break;
                    case "Flash":
                        openNews(model.getFlash());
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends user id, tip id and the upper-cased type, so "Flash" goes as "FLASH". The request is
     * built with no activity and no loading text; its result is not read here, so the call returns
     * as soon as the request object is constructed.
     */
    private void updateTipStatus(int id, String tipType) {
        try {
            String url = ApiUrls.getUpdateQuickTipsStatusUrl();
            String json = JsonRequestBuilder.buildCardTypeJson(MyApplication.getUserId_2(), id, tipType.toUpperCase());
            new PostRequest(context, null, url, json, false, "update-quick-tips-status", null, null, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The payload travels as the "JSON" extra, so its type must be Parcelable or Serializable for
     * this putExtra overload; the screen is started from the activity rather than from the
     * context.
     */
    private void openBirthdayWishes(QuickTipsModel.BirthdayWishesReceived birthdayWishesReceived) {
        try {
            Intent intent = new Intent(context, ActivityBirthdayWishes.class);
            intent.putExtra("JSON", birthdayWishesReceived);
            activity.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null payload shows nothing. The dialog has three rank groups, each with up to three avatar
     * slots and a bulleted name list filled from the performers whose getRank() is 1, 2 or 3. Any
     * exception while filling it, such as a null employee name, ends the method before show, so no
     * dialog appears.
     */
    private void showTopPerformers(final QuickTipsModel.TopPerformers data) {
        try {
            if (data != null) {
                Dialog dialog;
                LayoutInflater li;
                dialog = new Dialog(context);
                li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Number of performers seen per rank; each count picks the avatar slot for the
                // next performer of that rank and later decides whether the rank's group is shown.
                int topPerformerRank1Length = 0;
                int topPerformerRank2Length = 0;
                int topPerformerRank3Length = 0;

                // Must come before setContentView, because Android rejects window features once
                // content has been added.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (li != null) {
                    View view = li.inflate(R.layout.layout_top_performers, null);
                    dialog.setContentView(view);
                    // Back and outside taps are ignored; only the close icon dismisses it.
                    dialog.setCancelable(false);

                    ImageView imgBackground = (ImageView) view.findViewById(R.id.img_top_performer_background);
                    ImageView imgClose = (ImageView) view.findViewById(R.id.img_top_performers_close);
                    TextView txtTopPerformerNames1 = (TextView) view.findViewById(R.id.txt_top_performer_name_1);
                    TextView txtTopPerformerNames2 = (TextView) view.findViewById(R.id.txt_top_performer_name_2);
                    TextView txtTopPerformerNames3 = (TextView) view.findViewById(R.id.txt_top_performer_name_3);
                    TextView txtTopPerformerPoints1 = (TextView) view.findViewById(R.id.txt_top_performer_points_1);
                    TextView txtTopPerformerPoints2 = (TextView) view.findViewById(R.id.txt_top_performer_points_2);
                    TextView txtTopPerformerPoints3 = (TextView) view.findViewById(R.id.txt_top_performer_points_3);

                    ImageView imgPerformerLeft = (ImageView) view.findViewById(R.id.img_top_performer_1_1);
                    ImageView imgPerformerCenter = (ImageView) view.findViewById(R.id.img_top_performer_1_2);
                    ImageView imgPerformerRight = (ImageView) view.findViewById(R.id.img_top_performer_1_3);

                    ImageView imgPerformerLeft2 = (ImageView) view.findViewById(R.id.img_top_performer_2_1);
                    ImageView imgPerformerCenter2 = (ImageView) view.findViewById(R.id.img_top_performer_2_2);
                    ImageView imgPerformerRight2 = (ImageView) view.findViewById(R.id.img_top_performer_2_3);

                    ImageView imgPerformerLeft3 = (ImageView) view.findViewById(R.id.img_top_performer_3_1);
                    ImageView imgPerformerCenter3 = (ImageView) view.findViewById(R.id.img_top_performer_3_2);
                    ImageView imgPerformerRight3 = (ImageView) view.findViewById(R.id.img_top_performer_3_3);

                    final FrameLayout layoutRank1 = (FrameLayout) view.findViewById(R.id.linear_top_performer_1);
                    final FrameLayout layoutRank2 = (FrameLayout) view.findViewById(R.id.linear_top_performer_2);
                    final FrameLayout layoutRank3 = (FrameLayout) view.findViewById(R.id.linear_top_performer_3);

                    StringBuilder topPerformerName1 = new StringBuilder();
                    StringBuilder topPerformerName2 = new StringBuilder();
                    StringBuilder topPerformerName3 = new StringBuilder();

                    // All nine avatars start hidden and are revealed only as performers fill them,
                    // so a rank with one performer shows just its left slot.
                    imgPerformerLeft.setVisibility(View.GONE);
                    imgPerformerCenter.setVisibility(View.GONE);
                    imgPerformerRight.setVisibility(View.GONE);

                    imgPerformerLeft2.setVisibility(View.GONE);
                    imgPerformerCenter2.setVisibility(View.GONE);
                    imgPerformerRight2.setVisibility(View.GONE);

                    imgPerformerLeft3.setVisibility(View.GONE);
                    imgPerformerCenter3.setVisibility(View.GONE);
                    imgPerformerRight3.setVisibility(View.GONE);

                    if (data.getPerformers() != null && !data.getPerformers().isEmpty()) {
                        for (QuickTipsModel.Performers performer : data.getPerformers()) {
                            String empName = performer.getEmployeeName();
                            // Names over 20 characters become 18 characters plus "..", so a
                            // 25-character name is shown as its first 18 characters followed by
                            // "..", 20 in total.
                            if (empName.length() > 20) {
                                empName = empName.substring(0, 18) + "..";
                            }
                            // The first, second and third performer of a rank fill the left,
                            // centre and right slots, and the first name has no leading newline. A
                            // fourth performer of the same rank still raises the count but matches
                            // no branch, so it gets no slot and no name; ranks outside 1 to 3 are
                            // skipped entirely.
                            if (performer.getRank() == 1) {
                                topPerformerRank1Length++;
                                if (topPerformerRank1Length == 1) {
                                    imgPerformerLeft.setVisibility(View.VISIBLE);
                                    loadPerformerImage(performer.getProfilePic(), imgPerformerLeft);
                                    topPerformerName1.append("• ").append(empName);
                                } else if (topPerformerRank1Length == 2) {
                                    imgPerformerLeft.setVisibility(View.VISIBLE);
                                    imgPerformerCenter.setVisibility(View.VISIBLE);
                                    loadPerformerImage(performer.getProfilePic(), imgPerformerCenter);
                                    topPerformerName1.append("\n• ").append(empName);
                                } else if (topPerformerRank1Length == 3) {
                                    imgPerformerLeft.setVisibility(View.VISIBLE);
                                    imgPerformerCenter.setVisibility(View.VISIBLE);
                                    imgPerformerRight.setVisibility(View.VISIBLE);
                                    loadPerformerImage(performer.getProfilePic(), imgPerformerRight);
                                    topPerformerName1.append("\n• ").append(empName);
                                }
                            }

                            // Same slot filling as rank 1, for the second group.
                            if (performer.getRank() == 2) {
                                topPerformerRank2Length++;
                                if (topPerformerRank2Length == 1) {
                                    imgPerformerLeft2.setVisibility(View.VISIBLE);
                                    loadPerformerImage(performer.getProfilePic(), imgPerformerLeft2);
                                    topPerformerName2.append("• ").append(empName);
                                } else if (topPerformerRank2Length == 2) {
                                    imgPerformerLeft2.setVisibility(View.VISIBLE);
                                    imgPerformerCenter2.setVisibility(View.VISIBLE);
                                    loadPerformerImage(performer.getProfilePic(), imgPerformerCenter2);
                                    topPerformerName2.append("\n• ").append(empName);
                                } else if (topPerformerRank2Length == 3) {
                                    imgPerformerLeft2.setVisibility(View.VISIBLE);
                                    imgPerformerCenter2.setVisibility(View.VISIBLE);
                                    imgPerformerRight2.setVisibility(View.VISIBLE);
                                    loadPerformerImage(performer.getProfilePic(), imgPerformerRight2);
                                    topPerformerName2.append("\n• ").append(empName);
                                }
                            }

                            // Same slot filling as rank 1, for the third group.
                            if (performer.getRank() == 3) {
                                topPerformerRank3Length++;
                                if (topPerformerRank3Length == 1) {
                                    imgPerformerLeft3.setVisibility(View.VISIBLE);
                                    loadPerformerImage(performer.getProfilePic(), imgPerformerLeft3);
                                    topPerformerName3.append("• ").append(empName);
                                } else if (topPerformerRank3Length == 2) {
                                    imgPerformerLeft3.setVisibility(View.VISIBLE);
                                    imgPerformerCenter3.setVisibility(View.VISIBLE);
                                    loadPerformerImage(performer.getProfilePic(), imgPerformerCenter3);
                                    topPerformerName3.append("\n• ").append(empName);
                                } else if (topPerformerRank3Length == 3) {
                                    imgPerformerLeft3.setVisibility(View.VISIBLE);
                                    imgPerformerCenter3.setVisibility(View.VISIBLE);
                                    imgPerformerRight3.setVisibility(View.VISIBLE);
                                    loadPerformerImage(performer.getProfilePic(), imgPerformerRight3);
                                    topPerformerName3.append("\n• ").append(empName);
                                }
                            }
                        }
                    }

                    // Larger bottom padding when a rank lists long names
                    float scale = context.getResources().getDisplayMetrics().density;
                    // Converts dp to pixels: at density 2.0 the paddings are 200 and 320 px.
                    int padding100 = (int) (100 * scale);
                    int padding160 = (int) (160 * scale);
                    // Only the first rank, in order 1, 2, 3, whose text exceeds 40 characters gets
                    // the 160 dp padding, and the other two are then left at the layout's own
                    // padding. Bullets and newlines count, so two 20-character names give 2 + 20 +
                    // 3 + 20 = 45 characters and take this branch for rank 1.
                    if (topPerformerName1.length() > 40) {
                        layoutRank1.setPadding(0, 0, 0, padding160);
                    } else if (topPerformerName2.length() > 40) {
                        layoutRank2.setPadding(0, 0, 0, padding160);
                    } else if (topPerformerName3.length() > 40) {
                        layoutRank3.setPadding(0, 0, 0, padding160);
                    } else {
                        layoutRank1.setPadding(0, 0, 0, padding100);
                        layoutRank2.setPadding(0, 0, 0, padding100);
                        layoutRank3.setPadding(0, 0, 0, padding100);
                    }

                    // A rank with no performers hides its whole group, so the dialog can show
                    // fewer than three groups.
                    if (topPerformerRank1Length > 0) {
                        layoutRank1.setVisibility(View.VISIBLE);
                    } else {
                        layoutRank1.setVisibility(View.GONE);
                    }

                    if (topPerformerRank2Length > 0) {
                        layoutRank2.setVisibility(View.VISIBLE);
                    } else {
                        layoutRank2.setVisibility(View.GONE);
                    }

                    if (topPerformerRank3Length > 0) {
                        layoutRank3.setVisibility(View.VISIBLE);
                    } else {
                        layoutRank3.setVisibility(View.GONE);
                    }

                    // An empty builder clears the label, matching a group that is hidden.
                    txtTopPerformerNames1.setText(topPerformerName1);
                    txtTopPerformerNames2.setText(topPerformerName2);
                    txtTopPerformerNames3.setText(topPerformerName3);

                    // Groups thousands with the default locale's separator, so 1234567 appears as
                    // "1,234,567" in an English locale.
                    DecimalFormat decimalFormatter = new DecimalFormat("#,###,###");
                    //region Set Points
                    if (data.getPerformers() != null) {
                        // Points are assigned by getRank(): each performer's points fill the
                        // label of that performer's rank.
                        for (QuickTipsModel.Performers performer : data.getPerformers()) {
                            // When several performers share a rank, the label ends up showing the
                            // points of the last one in list order.
                            String points = decimalFormatter.format(performer.getPoints()) + " Points";
                            if (performer.getRank() == 1) {
                                txtTopPerformerPoints1.setText(points);
                            } else if (performer.getRank() == 2) {
                                txtTopPerformerPoints2.setText(points);
                            } else if (performer.getRank() == 3) {
                                txtTopPerformerPoints3.setText(points);
                            }
                        }
                    }
                    //endregion

                    imgClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    // Centres the dialog and makes it 100 raw pixels narrower than the screen, so
                    // a 1080 px screen gives 980 px whatever the density. The transparent window
                    // background leaves only the inflated layout's own background visible.
                    Window window = dialog.getWindow();
                    if (window != null) {
                        WindowManager.LayoutParams layoutParams = window.getAttributes();
                        layoutParams.gravity = Gravity.CENTER;
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        int width = (displayMetrics.widthPixels);
                        layoutParams.width = width - 100;
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        window.setAttributes(layoutParams);
                    }
                    dialog.show();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing without a non-empty link; if no app can view the URI, the exception is caught
     * and the tap has no visible effect.
     */
    private void openNews(QuickTipsModel.News data) {
        try {
            if (data != null && data.getLink() != null && !data.getLink().isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getLink()));
                context.startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null payload throws at getBirthdays after the selection has been reset, so no dialog
     * appears. The list is sorted in place before being shown, and the send button posts whatever
     * setBirthdaySelection last stored.
     */
    private void showBirthdayDialog(final QuickTipsModel.Birthdays data) {
        try {
            AlertDialog.Builder dialog;
            LayoutInflater li;
            dialog = new AlertDialog.Builder(context);
            li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (li != null) {
                View view = li.inflate(R.layout.layout_birthday_list, null);
                dialog.setView(view);
                dialog.setCancelable(false);
                final AlertDialog alertDialog = dialog.create();

                ImageView imgClose = (ImageView) view.findViewById(R.id.img_birthday_close);
                // Points the shared field at this dialog's button and clears the selection, so ids
                // from an earlier opening are never sent.
                sendButton = (TextView) view.findViewById(R.id.txt_birthday_send);
                sendButton.setClickable(false);
                birthdayIds = null;
                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.birthday_list_recycler_view);

                // Sorting happens before the list reaches the adapter, so rows appear in sorted
                // order from the first draw.
                sortBirthdayWishes(data.getBirthdays());

                // The adapter gets the same button that the shared field now refers to.
                final BirthdayAdapter birthdayAdapter = new BirthdayAdapter(context, data.getBirthdays(), sendButton);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                // A failure here only loses the divider; the list is still attached below.
                try {
                    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
                    dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.background_recycler_divider));
                    recyclerView.addItemDecoration(dividerItemDecoration);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                recyclerView.setAdapter(birthdayAdapter);

                sendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // With no selection a tap does nothing. Otherwise it posts the user id
                            // with the chosen ids, passing the activity and "Loading" text, and
                            // closes the dialog right after building the request, without waiting
                            // for a reply.
                            if (birthdayIds != null && birthdayIds.size() > 0) {
                                String url = ApiUrls.getSendBirthdayWishUrl();
                                String json = JsonRequestBuilder.buildSendToJson(MyApplication.getUserId_2(), birthdayIds);
                                new PostRequest(context, activity, url, json, false, "send-birthday-wish", null, "Loading", true);
                                alertDialog.dismiss();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The adapter's checks are cleared before closing, so a dismissed dialog
                        // leaves no selection behind in it.
                        birthdayAdapter.clearChecked();
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The raw Comparator forwards to the typed overload, and Boolean.compare orders false before
     * true, so people not yet wished come first. Collections.sort is stable, so within each group
     * the server order is kept; for example [wished A, unwished B, wished C] becomes [B, A, C]. A
     * null list throws and is caught, leaving it unsorted.
     */
    private void sortBirthdayWishes(ArrayList<QuickTipsModel.BirthdayWishes> birthdayWishes) {
        try {
            Collections.sort(birthdayWishes, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return (compare(((QuickTipsModel.BirthdayWishes) o1), ((QuickTipsModel.BirthdayWishes) o2)));
                }

                public int compare(QuickTipsModel.BirthdayWishes b1, QuickTipsModel.BirthdayWishes b2) {
                    return Boolean.compare(b1.isWished(), b2.isWished());
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps the button already held when one exists, so while a dialog is open the argument is
     * ignored. The list is stored by reference, so later changes to it are seen when send is
     * tapped. A non-empty list enables the button and switches it to the enabled gradient; null or
     * empty disables it and switches it to the disabled gradient.
     */
    public void setBirthdaySelection(ArrayList<Integer> ids, TextView sendButton) {
        try {
            if (this.sendButton == null) {
                this.sendButton = sendButton;
            }
            this.birthdayIds = ids;
            if (this.sendButton != null) {
                if (ids != null && ids.size() > 0) {
                    this.sendButton.setClickable(true);
                    this.sendButton.setBackground(context.getResources().getDrawable(R.drawable.button_enabled_blue_gradient));
                } else {
                    this.sendButton.setClickable(false);
                    this.sendButton.setBackground(context.getResources().getDrawable(R.drawable.button_disabled_blue_gradient));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only reads the local image cache, using the file name taken from the URL; nothing is
     * downloaded here. A missing or unreadable file makes decodeFile return null, and the view
     * keeps its placeholder.
     */
    private void loadPerformerImage(String url, ImageView imageView) {
        try {
            String imageName = DataUtil.getFileNameFromUrl(url);
            String mImagePath = BaseActivity.localImageDirPath + File.separator + imageName;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at the file's own pixel size, without density scaling.
            options.inScaled = false;
            Bitmap mImage = BitmapFactory.decodeFile(mImagePath, options);
            if (mImage != null) {
                // The background is cleared only once a bitmap exists, so the placeholder stays
                // behind a failed load.
                imageView.setBackgroundResource(0);
                imageView.setImageBitmap(mImage);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
