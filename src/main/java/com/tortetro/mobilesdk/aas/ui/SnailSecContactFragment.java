/*
 * Shows the cached contacts as a list in which tapping a row toggles its selection, and confirming
 * reports the choice to the activity. initViews first asks ContactCache to prepare its selection
 * list. It then creates the adapter, which loads the contacts into the fragment's shared list that
 * the click listener also indexes. Confirming tells the cache to build the selected list from the
 * beans' flags and then calls the activity. onSetupData clears the cache's selection.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortetro.mobilesdk.contact.ContactBean;
import com.tortetro.mobilesdk.contact.ContactCache;
import com.tortetro.sdkcore.util.SdkLog;

import java.util.ArrayList;
import java.util.Random;

public class SnailSecContactFragment extends SnailFragment {

	private static final String TAG = "SnailSecContactFragment";

	private ListView contactListView;
	/**
	 * Filled by the ContactAdapter constructor, which runs before the click listener is set, so
	 * positions match the rows shown.
	 */
	ArrayList<ContactBean> contacts;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		SdkLog.debug(TAG, "onCreateView");
		return inflater.inflate(
				getLayoutIdByName("snail_seccontact_fragment"), container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		SdkLog.debug(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);

		initViews();
	}

	private void initViews() {
		ContactCache.getInstance().initSelectedList();

		findViewByName("back_btn").setOnClickListener(
				new View.OnClickListener() {
					public final void onClick(View view) {
						mainActivity.onBackPressed();
					}
				});

		contactListView = (ListView) findViewByName("list_contact");
		contactListView.setAdapter(new ContactAdapter());
		contactListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> viewGroup,
							View view, int position, long id) {
						// Rows without a holder are ignored. Otherwise the bean is taken from the
						// same list the adapter binds, by position.
						ViewHolder holder = (ViewHolder) view.getTag();
						if (holder != null) {
							ContactBean bean = contacts.get(position);
							// The flag lives on the bean, so it survives row reuse; getView reads
							// it again whenever a row is bound.
							bean.setSelected(!bean.getSelected());
							holder.selectedView
									.setVisibility(bean.getSelected() ? View.VISIBLE
											: View.GONE);
						}
					}
				});

		findViewByName("btn_confirm").setOnClickListener(
				new View.OnClickListener() {
					public final void onClick(View view) {
						// The selected list is built from the beans' flags before the activity is
						// notified.
						ContactCache.getInstance().buildSelectedList();
						mainActivity.onContactsSelected();
					}
				});
	}

	@Override
	protected final void onSetupData() {
		super.onSetupData();

		ContactCache.getInstance().clearSelectedList();
	}

	/**
	 * Holds one row's child views, attached to the row as its tag so recycled rows skip the
	 * lookups.
	 */
	final class ViewHolder {
		TextView firstLetterView;
		TextView firstNameView;

		TextView nameView;
		TextView numberView;
		ImageView selectedView;

		private SnailSecContactFragment fragment;

		ViewHolder() {
			super();
		}
	}

	final class ContactAdapter extends BaseAdapter {
		private int[] colors;
		private GradientDrawable[] backgrounds;

		private SnailSecContactFragment fragment;

		public ContactAdapter() {
			super();

			this.fragment = SnailSecContactFragment.this;

			// Six fill colours; each gets one rounded background drawable below.
			colors = new int[] { Color.parseColor("#ff9600"),
					Color.parseColor("#f26666"), Color.parseColor("#7067e2"),
					Color.parseColor("#ff618f"), Color.parseColor("#fe784b"),
					Color.parseColor("#4692f9") };

			// Writes to the fragment's field so the fragment's click handler and this adapter
			// share one list.
			this.fragment.contacts = ContactCache.getInstance().getContacts();

			// Keep the first letter only on the first contact of each letter group
			removeDuplicates();

			this.backgrounds = new GradientDrawable[colors.length];

			for (int i = 0; i < colors.length; i++) {
				GradientDrawable background = new GradientDrawable();

				background.setColor(colors[i]);
				// A radius this large rounds the ends of small views fully.
				background.setCornerRadius(90.0f);

				this.backgrounds[i] = background;
			}
		}

		/**
		 * Walks the list in order and compares each letter with the last one kept, ignoring case.
		 * For example, A, a, B, C, c keeps A, B and C and clears the second and fifth. Only
		 * neighbours are compared, and an empty letter resets the comparison so the next contact
		 * keeps its letter.
		 */
		private void removeDuplicates() {
			String firstLetter = "";
			for (ContactBean bean : this.fragment.contacts) {
				if (TextUtils.isEmpty(firstLetter)
						|| !firstLetter.equalsIgnoreCase(bean.getFirstLetter())) {
					firstLetter = bean.getFirstLetter();
				} else {
					bean.clearFirstLetter();
				}
			}
		}

		@Override
		public final int getCount() {
			return this.fragment.contacts.size();
		}

		@Override
		public final Object getItem(int position) {
			return this.fragment.contacts.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;

			// A row is inflated only when no recycled view is given. Its colour is picked at
			// random once, so a reused row keeps its colour whatever contact it later shows.
			if (view == null) {
				holder = this.fragment.new ViewHolder();
				LayoutInflater inflater = android.view.LayoutInflater
						.from(this.fragment.mainActivity);
				view = inflater.inflate(
						this.fragment.getLayoutIdByName("snail_list_item_seccontact"),
						null);
				holder.firstLetterView = (TextView) this.fragment
						.findChildViewByName(view, "text_first_letter");

				holder.firstNameView = (TextView) this.fragment
						.findChildViewByName(view, "text_first_name");
				Random random = new Random();
				int index = random.nextInt(this.backgrounds.length);
				holder.firstNameView
						.setBackgroundDrawable(this.backgrounds[index]);

				holder.nameView = (TextView) this.fragment
						.findChildViewByName(view, "text_name");
				holder.numberView = (TextView) this.fragment
						.findChildViewByName(view, "text_num");
				holder.selectedView = (ImageView) this.fragment
						.findChildViewByName(view, "img_selected");
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Binding runs for new and reused rows alike, so every field, including the check
			// icon, is reset from the bean at this position.
			ContactBean bean = (ContactBean) this.fragment.contacts
					.get(position);

			holder.firstLetterView.setText(bean.getFirstLetter());
			holder.firstNameView.setText(bean.getSortLetter());
			holder.nameView.setText(bean.getName());
			holder.numberView.setText(bean.getPhoneNumber());
			holder.selectedView.setVisibility(bean.getSelected() ? View.VISIBLE
					: View.GONE);

			return view;
		}
	}
}
