/*
 * Backs a contacts ListView whose rows are sorted with PinyinComparator and grouped by the first
 * character of each letter name. The first row of each group shows a letter header. In select
 * mode, contacts not yet invited show a checkbox and invited ones keep their invite icon. Chosen
 * contacts are kept in mSelectData keyed by getIndex(). The invite icon reports its contact
 * through OnItemListener. setListViewData must be called before the adapter is used, because _data
 * starts out null and getCount reads its size.
 */
package com.app.cancamera.ui.page.camera.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.cancamera.R;
import com.app.cancamera.domain.family.Contacts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Holds the rows in _data and the selected contacts in mSelectData; these two are kept in step
 * only by setSelectAllStatus and updateSelectStatusInvite.
 */
public class ContactsAdapter extends BaseAdapter {

    private Context _context;                                  //上下文
    public ArrayList<Contacts> _data;                         //内容
    /**
     * Decides in getView whether checkboxes or invite icons are shown.
     */
    private boolean isSelectStatus = false;
    public OnItemListener onItemListener;

    private boolean isAllSelected = false;

    /**
     * Returns a new list filled from mSelectData, so its order follows the HashMap and not the
     * order on screen.
     */
    public ArrayList<Contacts> getSelectData() {
        ArrayList<Contacts> contacts = new ArrayList<>();
        for (Integer key : mSelectData.keySet()) {
            contacts.add(mSelectData.get(key));
        }
        return contacts;
    }

    /**
     * Marks each selected contact as invited and unselected, matching by getIndex(), then empties
     * the selection and redraws the list.
     */
    public void updateSelectStatusInvite() {
        for (Integer key : mSelectData.keySet()) {
            for (Contacts contacts : _data) {
                if (contacts.getIndex() == mSelectData.get(key).getIndex()) {
                    contacts.setInVite(true);
                    contacts.setSelect(false);
                }
            }
        }
        // Clearing after the loop leaves getSelectCount at 0 and keeps the invited contacts out of
        // later getSelectData calls.
        mSelectData.clear();
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        return isAllSelected;
    }

    public void setAllSelected(boolean allSelected) {
        isAllSelected = allSelected;
    }

    public boolean isSelectStatus() {
        return isSelectStatus;
    }

    public int getSelectCount() {
        return mSelectData.size();
    }

    /**
     * Changes only the flag; the rows change their look once the list is next redrawn, because
     * this method does not call notifyDataSetChanged.
     */
    public void setSelectStatus(boolean selectStatus) {
        isSelectStatus = selectStatus;

    }

    /**
     * Sets every contact's select flag, invited ones included. Only contacts not yet invited enter
     * mSelectData, and since it is keyed by index, repeated calls add no duplicates. Like
     * setSelectStatus, it does not redraw.
     */
    public void setSelectAllStatus(boolean isSelectStatus) {
        isAllSelected = isSelectStatus;
        for (int i = 0; i < _data.size(); i++) {
            if (_data.get(i).isSelect() != isSelectStatus) {
                _data.get(i).setSelect(isSelectStatus);
            }
        }
        if (isSelectStatus) {
            for (Contacts contacts : _data) {
                if (!contacts.isInVite()) {
                    mSelectData.put(contacts.getIndex(), contacts);
                }
            }
        } else {
            mSelectData.clear();
        }
    }

    /**
     * Changes only the contact's select flag; mSelectData and getSelectCount are not updated here.
     */
    public void setSelectPosition(int isSelected, boolean isSelectStatus) {
        _data.get(isSelected).setSelect(isSelectStatus);
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int section) {
        // Returns the character code of the first character as stored, without upper-casing; for
        // example, a name starting with B gives 66. The letter name must not be empty.
        return _data.get(section).getLetterName().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Scans from the top for the first row whose upper-cased first character equals section,
        // or returns -1. getView calls it twice for every row it draws, so drawing a row takes
        // time that grows with the list.
        for (int i = 0; i < getCount(); i++) {

            String sortStr = _data.get(i).getLetterName();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    private PinyinComparator pinyinComparator;

    /**
     * 对ListView中的数据进行排序
     *
     * @param list
     */
    public void setListViewData(ArrayList<Contacts> list) {
        if (pinyinComparator == null) {
            pinyinComparator = new PinyinComparator();
        }
        // Keeps the caller's list itself and sorts it in place, so the caller sees the new order
        // too.
        this._data = list;
        Collections.sort(this._data, pinyinComparator);
    }

    public ContactsAdapter(final Context context) {
        this._context = context;
    }

    /**
     * Selected contacts keyed by their getIndex() value, so each contact appears at most once.
     */
    HashMap<Integer, Contacts> mSelectData = new HashMap<>();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(_context).inflate(R.layout.contacts_view_item, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.contacts_view_item_name);
            viewHolder.titile = (TextView) convertView.findViewById(R.id.contacts_view_item_title);
            viewHolder.inviteStatus = (ImageView) convertView.findViewById(R.id.contacts_view_item_invite_status);
            viewHolder.select = (CheckBox) convertView.findViewById(R.id.contacts_view_item_select);
            viewHolder.phoneNum = (TextView) convertView.findViewById(R.id.contacts_view_item_phoneNum);
            viewHolder.line = convertView.findViewById(R.id.contacts_view_item_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Example with letters A, A, B: row 0 shows header A, row 1 hides the header and shows the
        // divider line if its name is shown, and row 2 shows header B.
        final Contacts contacts = _data.get(position);
        //根据position获取首字母的Char ascii值
        int section = getSectionForPosition(position);
        //如果当前位置等于该分类首字母的Char的位置，则认为该位置为该分类的第一个位置
        if (position == getPositionForSection(section)) {
            // The header shows the whole letter name, not only its first character.
            viewHolder.titile.setText(contacts.getLetterName());//显示分类首字母
            viewHolder.titile.setVisibility(View.VISIBLE);
        } else {
            viewHolder.titile.setVisibility(View.GONE);
        }
        // The divider is drawn only for rows that show a name and do not start a group.
        viewHolder.line.setVisibility(contacts.isShowName() && position != getPositionForSection(section) ? View.VISIBLE : View.GONE);

        if (contacts.isInVite()) {
            viewHolder.inviteStatus.setImageResource(R.drawable.family_yiyaojinged);
        } else {
            viewHolder.inviteStatus.setImageResource(R.drawable.family_yaoqing);
        }
        // A new listener is set on each bind so that a recycled row reports the contact it shows
        // now, not the one it showed before.
        viewHolder.inviteStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null) {
                    onItemListener.onInVite(contacts);
                }

            }
        });
        viewHolder.name.setText(contacts.getName());
        viewHolder.phoneNum.setText(contacts.getPhoneNum());
        // In select mode the checkbox replaces the invite icon for contacts not yet invited.
        // Outside select mode only the invite icon shows.
        if (isSelectStatus()) {
            viewHolder.select.setChecked(contacts.isSelect());
            if (contacts.isInVite()) {
                viewHolder.inviteStatus.setVisibility(View.VISIBLE);
                viewHolder.select.setVisibility(View.GONE);
            } else {
                viewHolder.inviteStatus.setVisibility(View.GONE);
                viewHolder.select.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.select.setVisibility(View.GONE);
            viewHolder.inviteStatus.setVisibility(View.VISIBLE);
        }

        viewHolder.name.setVisibility(contacts.isShowName() ? View.VISIBLE : View.GONE);


        return convertView;
    }

    public class ViewHolder {
        TextView name;                            //名字
        TextView titile;
        CheckBox select;
        TextView phoneNum;
        ImageView inviteStatus;
        View line;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Guards against null here, but getCount does not, so the data must still be set before
        // the list asks for rows.
        return _data == null ? null : _data.get(position);
    }

    @Override
    public int getCount() {
        return _data.size();
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }


    public interface OnItemListener {
        void onInVite(Contacts contacts);
    }

}
