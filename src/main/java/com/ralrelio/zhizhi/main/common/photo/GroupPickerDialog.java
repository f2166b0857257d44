/*
 * Shows a dialog listing photo groups so the user can switch between them. setData must run before
 * the view is created, because onCreateView reads selectedIndex and topPadding and the inner
 * adapter reads the dialog's groups and selectedIndex fields directly. Tapping a row moves the
 * check mark to that row and passes its position to the listener. Tapping the root view dismisses
 * the dialog, and dismiss() also posts a PhotoPickerDialogDismissEvent on the default EventBus.
 * Each row shows a group's name, its photo count and a thumbnail taken from its first photo, or
 * from the next one when the first is the camera entry.
 */
package com.ralrelio.zhizhi.main.common.photo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.model.event.PhotoPickerDialogDismissEvent;
import com.ralrelio.zhizhi.view.ZZImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class GroupPickerDialog extends DialogFragment implements
        AdapterView.OnItemClickListener {
    private ListView listView;
    private List<PhotoGroup> groups;
    private GroupPickerDialog.OnGroupSelectedListener listener;
    /**
     * selectedIndex picks the row that shows the check mark and the row the list scrolls to on
     * open; topPadding is the top padding, in pixels, applied to rl_container.
     */
    private int selectedIndex, topPadding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_picker_group, container, false);
        this.listView = (ListView) view.findViewById(R.id.listview);
        this.listView.setAdapter(new GroupAdapter());
        this.listView.setOnItemClickListener(this);
        // Scrolls so the preselected group is visible when the dialog opens; this relies on
        // setData having stored the index first.
        this.listView.setSelection(selectedIndex);
        view.findViewById(R.id.rl_container).setPadding(0, topPadding, 0, 0);
        ButterKnife.bind(this, view);
        // Clicks on list rows are handled by the list, so this fires for taps elsewhere on the
        // root view and closes the dialog.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * Only stores the values for later use; context is not used. The groups list must be set, and
     * not null, before the list is shown, because getCount calls groups.size().
     */
    public void setData(Context context, List<PhotoGroup> groups,
                        int selectedIndex,
                        GroupPickerDialog.OnGroupSelectedListener listener,int topPadding) {
        this.groups = groups;
        this.selectedIndex = selectedIndex;
        this.listener = listener;
        this.topPadding = topPadding;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect if it is called before the dialog is created, which is why it
        // runs in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.PhotoBrowserTheme);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets the back key and touches outside the dialog window cancel it.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The event is posted after super.dismiss(), so subscribers run once the dismiss has been
        // requested.
        EventBus.getDefault().post(new PhotoPickerDialogDismissEvent());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The dialog stays open after a pick; the listener decides what happens next.
        // notifyDataSetChanged redraws every row, so the old check mark hides and the new one
        // shows.
        this.selectedIndex = position;
        ((GroupAdapter) this.listView.getAdapter()).notifyDataSetChanged();
        if (this.listener != null) {
            this.listener.onGroupSelected(position);
        }
    }

    public interface OnGroupSelectedListener {
        public void onGroupSelected(int selectedGroup);
    }

    /**
     * An inner class, so it always reads the dialog's current groups and selectedIndex rather than
     * copies.
     */
    private class GroupAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            PhotoGroup g = (PhotoGroup) getItem(position);
            GroupPickerDialog.GroupHolder holder = null;
            // Row recycling: a new row is inflated and its child views are cached in a GroupHolder
            // kept as the tag, and a reused row gets that holder back.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_picker_group, null);
                holder = new GroupPickerDialog.GroupHolder();
                holder.thumb = (ZZImageView) convertView
                        .findViewById(R.id.thumb_img);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.name_text);
                holder.countText = (TextView) convertView
                        .findViewById(R.id.num_text);
                holder.checkImage = (ImageView) convertView
                        .findViewById(R.id.check_img);
                convertView.setTag(holder);
            } else {
                holder = (GroupPickerDialog.GroupHolder) convertView.getTag();
            }
            holder.checkImage.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
            holder.nameText.setText(g.name);
            // The count is the size of the whole photo list, so a camera entry in the group is
            // counted too.
            holder.countText.setText(g.photos.size() + "张");
            if (g.photos.size() > 0) {
                PickerPhoto p = (PickerPhoto) g.photos.get(0);
                // A photoId of -1 marks the camera entry. If the camera entry is the group's only
                // photo, its own path is still used as the thumbnail.
                if (p.photoId == -1 && g.photos.size() > 1) {
                    //if we need to show a thumbnail for "camera item" use next one.
                    p = g.photos.get(1);
                }
                holder.thumb.loadImageUrl(p.path);
            }
            return convertView;
        }
    }

    /**
     * Holds a row's child views so a recycled row needs no findViewById calls.
     */
    private class GroupHolder {
        ZZImageView thumb;
        TextView nameText, countText;
        ImageView checkImage;
    }
}
