/*
 * Turns each contact group into a card with a title heading and an expandable body that holds one
 * row per contact. Each row is inflated inside an AsyncTask, set up on the UI thread and added to
 * the card in onPostExecute, but only if the card has not been rebound since. Contacts without a
 * thumbnail URL get a text row whose underlined phone number places a call when CALL_PHONE is
 * granted. Contacts with one get an image row loaded by Universal Image Loader that opens
 * ImageViewerActivity with the whole group's image URLs. The card expands while its heading has
 * focus: a click toggles that focus, and the focus listener expands or collapses the body.
 */
package com.dranono.contact.adapter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dranono.base.BaseActivity;
import com.dranono.dto.Contact;
import com.dranono.dto.ContactGroup;
import com.dranono.gallary.ImageViewerActivity;
import com.dranono_sathi.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.utilities.ActivityController;
import com.utilities.CommonUtility;
import com.utilities.viewes.CustomTextView;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLinearLayout;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {

    /**
     * The caller's list object, so its changes show up after a notify on this adapter.
     */
    private ArrayList<ContactGroup> contactGroups;
    private AppCompatActivity activity;
    private LayoutInflater inflater;

    public ContactAdapter(AppCompatActivity activity, ArrayList<ContactGroup> contactGroups) {
        this.contactGroups = contactGroups;
        this.activity = activity;
        // Taken once from the activity and used both here and inside the background tasks.
        inflater = activity.getLayoutInflater();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.contacts_group_item_layout, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ContactGroup contactGroup = contactGroups.get(position);
        holder.tv_title.setText(contactGroup.title);
        // Holders are recycled, so rows from the previous group are removed before new ones are
        // built.
        holder.ll_contacts.removeAllViews();
        // Rows of tasks from an earlier bind of this holder are dropped when they arrive.
        final Object binding = new Object();
        // A new token on each bind, so a rebind gives a different tag even when the same group is
        // bound again.
        holder.ll_contacts.setTag(binding);
        // A group with no contacts leaves the body empty and starts no tasks.
        if (contactGroup.contacts.size() > 0) {
            for (int i = 0; i < contactGroup.contacts.size(); i++) {
                final Contact contact = contactGroup.contacts.get(i);

                // Contacts with a thumbnail are shown as an image, the others as name/address/phone rows
                new AsyncTask<Integer, Void, View>() {

                    @Override
                    protected View doInBackground(final Integer... params) {
                        if (contact.thumb_url == null || contact.thumb_url.length() == 0) {
                            // Inflated with the container for layout params but not attached;
                            // onPostExecute adds it.
                            final View view = inflater.inflate(R.layout.contact_item_layout, holder.ll_contacts, false);
                            // View lookups and listeners are posted to the UI thread because
                            // doInBackground runs off it.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CustomTextView tv_name = (CustomTextView) view.findViewById(R.id.tv_name);
                                    CustomTextView tv_address = (CustomTextView) view.findViewById(R.id.tv_address);
                                    CustomTextView tv_phone_number = (CustomTextView) view.findViewById(R.id.tv_phone);
                                    LinearLayout ll_header = (LinearLayout) view.findViewById(R.id.ll_header);

                                    // params[0] is the loop index passed to execute, so only the
                                    // first contact's text row shows the header; in a group of
                                    // three, index 0 gets it and indexes 1 and 2 do not.
                                    if (params[0] == 0) {
                                        ll_header.setVisibility(View.VISIBLE);
                                    }

                                    tv_name.setText(contact.name);
                                    tv_address.setText(contact.address);
                                    tv_phone_number.setText(contact.number);
                                    // OR-ing keeps the existing paint flags and adds underlining,
                                    // marking the number as tappable.
                                    tv_phone_number.setPaintFlags(tv_phone_number.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                    // The click listener reads the contact back from this tag.
                                    tv_phone_number.setTag(contact);
                                    tv_phone_number.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Contact contact = (Contact) v.getTag();
                                            // ACTION_CALL dials directly and requires CALL_PHONE;
                                            // nothing here requests the permission, so without it
                                            // only a toast explains why no call starts.
                                            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                                // A number such as 100 becomes the URI tel:100.
                                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contact.number));
                                                activity.startActivity(intent);
                                            } else {
                                                Toast.makeText(activity, activity.getString(R.string.call_permission_required), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                }
                            });
                            return view;
                        } else {
                            final View view = inflater.inflate(R.layout.guide_item_layout, holder.ll_contacts, false);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ImageView iv_guide = (ImageView) view.findViewById(R.id.iv_guide);
                                    // The click handler below reads the contact from this tag to
                                    // work out the selected index.
                                    iv_guide.setTag(contact);

                                    final ProgressBar pb_progress = (ProgressBar) view.findViewById(R.id.pb_progress);
                                    CommonUtility.updateProgressBarColor(activity, pb_progress, R.color.app_blue);
                                    // The progress bar shows only while loading; the image stays
                                    // centred on start, failure or cancel and switches to FIT_XY,
                                    // stretching the bitmap to the view, only after a successful
                                    // load.
                                    BaseActivity.imageLoader.displayImage(contact.thumb_url, iv_guide, BaseActivity.option_stretched, new ImageLoadingListener() {

                                        @Override
                                        public void onLoadingStarted(String s, View view) {
                                            pb_progress.setVisibility(View.VISIBLE);
                                            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
                                        }

                                        @Override
                                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                                            pb_progress.setVisibility(View.GONE);
                                            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
                                        }

                                        @Override
                                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                            pb_progress.setVisibility(View.GONE);
                                            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                                        }

                                        @Override
                                        public void onLoadingCancelled(String s, View view) {
                                            pb_progress.setVisibility(View.GONE);
                                            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
                                        }
                                    });

                                    iv_guide.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Contact contact = (Contact) v.getTag();
                                            Bundle bundle = new Bundle();
                                            ArrayList<String> imageUrls = new ArrayList<String>();
                                            // One URL per contact in list order, so indexes line
                                            // up with contactGroup.contacts, including contacts
                                            // without a thumbnail.
                                            for (Contact c : contactGroup.contacts) {
                                                imageUrls.add(c.image_url);
                                            }
                                            bundle.putStringArrayList("image_url", imageUrls);
                                            // Tapping the third contact's image gives
                                            // selected_index 2 into the list of all the group's
                                            // image URLs.
                                            bundle.putInt("selected_index", contactGroup.contacts.indexOf(contact));
                                            ActivityController.startActivity(activity, ImageViewerActivity.class, bundle, false);
                                        }
                                    });
                                }
                            });
                            return view;
                        }
                    }

                    @Override
                    protected void onPostExecute(View view) {
                        super.onPostExecute(view);
                        // Adds the row only if the holder still carries this bind's token; after a
                        // rebind the tag is a newer object and the row is dropped.
                        if (holder.ll_contacts.getTag() == binding) holder.ll_contacts.addView(view);
                    }
                }.execute(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return contactGroups.size();
    }

    /**
     * Holds one card's views; whether the heading has focus is what keeps the body expanded or
     * collapsed.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {

        LinearLayout ll_contacts;
        ExpandableLinearLayout ell_faq;
        CustomTextView tv_title;
        CustomTextView tv_dropdown;
        LinearLayout ll_heading;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_contacts = (LinearLayout) itemView.findViewById(R.id.ll_contacts);
            ell_faq = (ExpandableLinearLayout) itemView.findViewById(R.id.ell_faq);
            tv_title = (CustomTextView) itemView.findViewById(R.id.tv_title);
            tv_dropdown = (CustomTextView) itemView.findViewById(R.id.tv_dropdown);
            ll_heading = (LinearLayout) itemView.findViewById(R.id.ll_heading);
            ll_heading.setOnClickListener(this);
            // Lets the heading take focus on touch so focus can stand for the expanded state.
            ll_heading.setFocusableInTouchMode(true);
            ll_heading.setOnFocusChangeListener(this);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focus moving to another focusable view, such as another card's heading, collapses
            // this card, so opening one card closes the one that was open.
            if (hasFocus) {
                ell_faq.expand();
                CommonUtility.rotateDropdown(tv_dropdown, true);
            } else {
                ell_faq.collapse();
                CommonUtility.rotateDropdown(tv_dropdown, false);
            }
        }

        @Override
        public void onClick(View v) {
            // Toggles the state: a focused heading is cleared, which collapses the body, and an
            // unfocused one requests focus, which expands it.
            if (ll_heading.isFocused()) {
                ll_heading.clearFocus();
            } else {
                ll_heading.requestFocus();
            }
        }
    }
}
