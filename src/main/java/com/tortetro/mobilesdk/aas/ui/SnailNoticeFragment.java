/*
 * Shows a list of notices in an expandable list. After the view is created it asks StoreApiClient
 * for the notice list, then reads the rows held by the DataTable singleton into noticeData and
 * binds them through NoticeAdapter, or shows an empty layout when there are none. Each notice is
 * one group whose single child shows the HTML body with clickable links. Expanding an unread
 * notice reports it through fetchAnnouncementDetail and flags the row as read, which turns its
 * badge grey. The back button goes through onSetupData, which fetches the announcement count,
 * stores the result code, shows the floating view and finishes the host activity.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortetro.mobilesdk.SnailCommplatform;
import com.tortetro.mobilesdk.entry.DataTable;
import com.tortetro.mobilesdk.giftpacks.GiftDialogManager;
import com.tortetro.mobilesdk.util.StoreApiClient;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.model.SnailOrdinaryListener;
import com.tortetro.sdkcore.util.DeviceInfoUtil;
import com.tortetro.sdkcore.util.SdkLog;

import java.util.HashMap;

public class SnailNoticeFragment extends SnailFragment {

	private static final String TAG = "SnailNoticeFragment";
	private String TITLE;
	private String TYPE;
	private String DATE;
	private ProgressBar progressBar;
	ExpandableListView expandList;
	/**
	 * Rows taken from DataTable in showNotices, one array entry per group; the adapter reads them
	 * by key and writes the read flag back into these same maps.
	 */
	private HashMap<String, String>[] noticeData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		SdkLog.d("TAG", "SnailNoticeFragment onCreateView");
		return inflater.inflate(
				DeviceInfoUtil.getLayoutId(getActivity(),
						"snail_notice_fragment"), container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		SdkLog.d("TAG", "SnailNoticeFragment onActivityCreated");
		final SnailNoticeFragment fragment = this;
		// The back button closes the whole notice screen through onSetupData rather than popping
		// back to a previous fragment.
		getActivity().findViewById(
				DeviceInfoUtil.getResId(getActivity(), "back_btn", "id"))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						fragment.onSetupData();
					}

				});

		progressBar = (ProgressBar) findViewByName("progressbar");

		// The list is fetched asynchronously and the result code is ignored; showNotices decides
		// what to show from the DataTable contents alone.
		StoreApiClient.fetchNoticeList(new SnailOrdinaryListener() {

			@Override
			public void result(int result) {
				// The callback can arrive after the user has left, so the list is built only while
				// the fragment is still attached and the host activity is not finishing.
				if (null != getActivity() && !fragment.mainActivity.isFinishing()) {
					showNotices();
				}
			}
		});
	}

	@Override
	protected final void onSetupData() {
		super.onSetupData();
		final SnailNoticeFragment fragment = this;
		StoreApiClient
				.fetchAnnouncementCount(new SnailOrdinaryListener() {

					@Override
					public void result(int result) {
						SdkEntry.getInstance().setResultCode(result);
						SnailCommplatform.getInstance().showFloatView(true);
						fragment.mainActivity.finish();
					}
				});
	}

	private void showNotices() {
		// Both branches hide the progress bar; which layout replaces it depends only on whether
		// DataTable holds rows.
		if (DataTable.getInstance().hasData()) {
			this.noticeData = DataTable.getInstance().getData();
			expandList = (ExpandableListView) findViewByName("snail_expand_list");

			progressBar.setVisibility(View.GONE);
			expandList.setVisibility(View.VISIBLE);

			NoticeAdapter adapter = new NoticeAdapter();
			expandList.setAdapter(adapter);
			// Removes the default group arrow, because getGroupView draws its own indicator image
			// for each row.
			expandList.setGroupIndicator(null);
			// The anonymous listener gets its references through init, which returns this so the
			// listener can be built and registered in one expression.
			expandList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

				private SnailNoticeFragment fragment;
				private NoticeAdapter adapter;

				public ExpandableListView.OnGroupExpandListener init(SnailNoticeFragment f, NoticeAdapter a) {
					fragment = f;
					adapter = a;
					return this;
				}

				@Override
				public void onGroupExpand(int groupPosition) {
					for (int i = 0; i < adapter.getGroupCount(); i++)
						if (i != groupPosition)// 收起其他分组
							fragment.expandList.collapseGroup(i);
				}
			}.init(this, adapter));

		} else {
			View emptyLayout = findViewByName("notice_empty_layout");
			progressBar.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each noticeData entry is a group with exactly one child holding the body, author and date.
	 * getGroup and getChild return null because every view is bound straight from noticeData by
	 * position.
	 */
	final class NoticeAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder holder;
			// The row is inflated and padded only the first time. Recycled rows reuse the holder
			// kept in the view tag, so their padding reflects isExtendedLayout as it was when they
			// were inflated.
			if (null == convertView) {
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						DeviceInfoUtil.getLayoutId(getActivity(), "snail_notice_expandchild_item"), null);
				if(SdkEntry.getInstance().isExtendedLayout()) {
					convertView.setPadding(dipToPx(66), dipToPx(10), dipToPx(48), dipToPx(10));
				} else {
					convertView.setPadding(dipToPx(26), dipToPx(10), dipToPx(10), dipToPx(10));
				}

				holder = new ChildViewHolder();
				holder.contentView = (TextView) findChildViewByName(convertView,
						"notice_text");
				holder.authorView = (TextView) findChildViewByName(convertView,
						"auther");
				holder.dateView = (TextView) findChildViewByName(convertView,
						"date");
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			String content = (String) noticeData[groupPosition].get("sContent");
			//设置文字可点击链接
            holder.contentView.setAutoLinkMask(Linkify.ALL);
            // The auto-link mask on the line above is set before setText because TextView applies
            // it when text is assigned. LinkMovementMethod is what makes the link spans respond to
            // taps.
            holder.contentView.setText(toLinkedText(content));
            holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());

			holder.authorView.setText((String) noticeData[groupPosition]
					.get("sSignature"));
			holder.dateView.setText((String) noticeData[groupPosition]
					.get("dSignTime"));
			return convertView;
		}

		/**
		 * Parses the body as HTML. For every URLSpan found, it adds a ClickableSpan over the same
		 * start, end and flags that passes the span's URL and the host activity to
		 * GiftDialogManager.jumpToApp. The original URLSpan stays in the text, and a body with no
		 * links comes back as plain parsed text.
		 */
		private CharSequence toLinkedText(String content) {
			//解析HTML中的链接
            Spanned info = Html.fromHtml(content);
            SpannableStringBuilder style = new SpannableStringBuilder(info);
            URLSpan[] spans = style.getSpans(0, info.length(), URLSpan.class);
            //监听链接的点击事件
            for (final URLSpan span : spans) {
                int start = style.getSpanStart(span);
                int end = style.getSpanEnd(span);
                int flags = style.getSpanFlags(span);
                style.setSpan(
                        new ClickableSpan() {
                            public void onClick(View view) {
                            	GiftDialogManager.getInstance().jumpToApp(mainActivity, span.getURL(), false);
                            }
                        }, start, end, flags);
            }
			return style;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Every notice has exactly one child, the body view.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			return noticeData.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Positions double as ids; because hasStableIds returns false, the list does not rely
			// on them staying the same across data changes.
			return groupPosition;
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
			super.onGroupCollapsed(groupPosition);
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			super.onGroupExpanded(groupPosition);
		}

		@SuppressLint("NewApi")
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			GroupViewHolder holder;
			if (null == convertView) {
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater
						.inflate(
								DeviceInfoUtil.getLayoutId(getActivity(), "snail_notice_expandmain_item"),
								null);
				convertView.setPadding(0, dipToPx(15), 0, dipToPx(15));

				holder = new GroupViewHolder();
				holder.readedView = (TextView) findChildViewByName(convertView,
						"readed");
				holder.typeView = (TextView) findChildViewByName(convertView,
						"type");
				holder.titleView = (TextView) findChildViewByName(convertView,
						"title");
				holder.dateView = (TextView) findChildViewByName(convertView,
						"date");
				holder.indicatorView = (ImageView) findChildViewByName(
						convertView, "indicator");

				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}

			// The list passes the expansion state in each time the row is bound, so the indicator
			// image is reset on every redraw.
			if (isExpanded) {
				// 展开

				holder.indicatorView.setBackgroundResource(
						getDimenByName("snail_expandindicator_expand"));
				SdkLog.d(TAG, "currnt" + groupPosition + " is "
						+ noticeData[groupPosition].get("read"));
				// Only a notice whose read flag is false triggers fetchAnnouncementDetail. Setting
				// the flag to true right after means later rebinds of the same expanded row do not
				// repeat the call.
				if (noticeData[groupPosition].get("read").equalsIgnoreCase(
						"false")) {
					StoreApiClient
							.fetchAnnouncementDetail(noticeData[groupPosition]
									.get("nAnnouncementId"));
					noticeData[groupPosition].put("read", "true");
				}
			} else {
				holder.indicatorView.setBackgroundResource(
						getDimenByName("snail_expandindicator_normal"));
			}

			// Maps the numeric cType to a label and a text color: 1, 2 and 3 each get their own,
			// and any other number keeps the gray default. cType must parse as an int, or
			// Integer.parseInt throws.
			String type = "其他";
			int typeColor = Color.GRAY;
			switch (Integer.parseInt(noticeData[groupPosition].get("cType"))) {
			case 1:
				type = "公告";
				typeColor = Color.parseColor("#fc5353");
				break;
			case 2:
				type = "活动";
				typeColor = Color.parseColor("#6059ee");
				break;
			case 3:
				type = "资讯";
				typeColor = Color.parseColor("#0ca9dd");
				break;
			default:
				type = "其他";
				typeColor = Color.GRAY;
				break;
			}
			// The badge color follows the read flag, which was already set above for a notice
			// expanded in this bind, so its badge turns grey on that same bind.
			int color = noticeData[groupPosition].get("read")
					.equalsIgnoreCase("true") ? Color.parseColor("#c6c6c6")
					: Color.parseColor("#ff8c10");

			PaintDrawable drawable = new PaintDrawable(color);
			drawable.setCornerRadius(90);
			// View.setBackground exists only from API 16, so older devices use
			// setBackgroundDrawable; the NewApi suppression on this method covers that branch.
			if(Build.VERSION.SDK_INT < 16){
				holder.readedView.setBackgroundDrawable(drawable);
			} else {
				holder.readedView.setBackground(drawable);
			}
			holder.typeView.setTextColor(typeColor);

			holder.typeView.setText(type);
			holder.dateView.setText((String) noticeData[groupPosition]
					.get("dSignTime"));
			holder.titleView.setText((String) noticeData[groupPosition]
					.get("sTitle"));

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children are not selectable as list items, but taps on body links are still handled
			// by the movement method set in getChildView.
			return false;
		}

		/**
		 * The holders cache each row's views in its tag, so recycled rows skip the lookups by
		 * name.
		 */
		final class ChildViewHolder {
			TextView contentView;
			TextView authorView;
			TextView dateView;
		}

		final class GroupViewHolder {
			TextView readedView;
			TextView typeView;
			TextView titleView;
			TextView dateView;
			ImageView indicatorView;
		}

	}
}
