/*
 * Adapts a list of UserInfo into rows that show each user's name and portrait. The list given to
 * the constructor is read directly by getCount, getItem and getView, so changes to it show up at
 * the next rebind. getView reuses a row only when it carries a ViewHolder tag, and otherwise
 * inflates a new one.
 */
package cn.rongcloud.im.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.im.R;
import cn.rongcloud.im.utils.Resource;

import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class NewTextReplyAdapter extends android.widget.BaseAdapter {
    private List<UserInfo> mUserList;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    public NewTextReplyAdapter(Context context, List<UserInfo> userList) {
        this.mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        this.mUserList = userList;
    }

    @Override
    public int getCount() {
        return mUserList.size();
    }

    @Override
    public Object getItem(int i) {
        return mUserList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position, so ids are not stable across changes to the list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        new Resource(mUserList.get(i).getPortraitUri());
        // A recycled view that has no holder tag is treated like a missing one and inflated again,
        // so the cast below only runs on tagged views.
        if (view == null || view.getTag() == null) {
            view = mLayoutInflater.inflate(R.layout.item_reply, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.mUserName = view.findViewById(R.id.text1);
            viewHolder.mImageView = view.findViewById(R.id.reply1);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        if (viewHolder != null) {
            viewHolder.mUserName.setText(mUserList.get(i).getName());
            // a user with no portrait keeps the default drawable
            viewHolder.mImageView.setResource(mUserList.get(i).getPortraitUri() == null ? null : mUserList.get(i).getPortraitUri().toString(),R.drawable.de_default_portrait);
        }

        // Returns the reused or newly inflated row with its name and portrait set.
        return view;
    }

    /**
     * Static holder with the name and portrait views found once per inflated row.
     */
    static class ViewHolder {
        TextView mUserName;
        AsyncImageView mImageView;
    }
}
