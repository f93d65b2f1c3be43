/*
 * Keeps at most one notice group open: whenever a group expands, this listener collapses every
 * other group through the fragment's expandable list.
 */
package com.tortetro.mobilesdk.aas.ui;

import android.widget.ExpandableListView;

final class SnailNoticeFragment$4 implements ExpandableListView.OnGroupExpandListener {
    private SnailNoticeFragment fragment;
    private final SnailNoticeFragment.NoticeAdapter adapter;

    SnailNoticeFragment$4(SnailNoticeFragment fragment, SnailNoticeFragment.NoticeAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public final void onGroupExpand(int groupPosition) {
        // The bound is read from the adapter on each pass, so it follows the current group count.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // The newly expanded group is skipped; with three groups and position 1 expanded,
            // groups 0 and 2 are collapsed.
            if (i != groupPosition) {
                fragment.expandList.collapseGroup(i);
            }
        }
    }
}
