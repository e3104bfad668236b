/*
 * Binds group-join requests to list rows and passes the taps on the two action buttons to a
 * listener the host sets. getView fills each row from the GroupMember at its position. The invitor
 * line, the portrait and the button states are resolved again on every bind. Because convertView
 * rows are recycled, every branch sets all the view properties it depends on, so nothing from a
 * previous member carries over. Button taps go through mOnItemButtonClick, which is read at click
 * time, so the listener can be set before or after the list is shown.
 */
package cn.rongcloud.im.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.im.App;
import cn.rongcloud.im.R;
import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.server.api.response.GroupMember;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class NewMemberListAdapter extends BaseAdapters<GroupMember> {

    /**
     * Nullable listener. While it is null, taps on either button are ignored.
     */
    OnItemButtonClick mOnItemButtonClick;

    public NewMemberListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The six views are looked up only when a row is inflated. Later binds reuse the cached
        // holder from the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.rs_ada_member_ship, parent, false);
            holder.mName = convertView.findViewById(R.id.ship_name);
            holder.mInvitor = convertView.findViewById(R.id.ship_invitor);
            holder.mMessage = convertView.findViewById(R.id.ship_message);
            holder.mHead = convertView.findViewById(R.id.new_header);
            holder.mState = convertView.findViewById(R.id.ship_state);
            holder.mState2 = convertView.findViewById(R.id.ship_state2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupMember bean = getItem(position);
        // Members flagged as broken get a bracketed prefix before their nickname; a row with no
        // user has no nickname.
        String nickName = bean.getUser() != null ? bean.getUser().getNickName() : "";
        holder.mName.setText(bean.isBroken() ? "【黑】" + nickName : nickName);
        // With no inviter id, the invitor line is hidden. Otherwise it is shown again, since a
        // recycled row may have hidden it.
        if (TextUtils.isEmpty(bean.getInviteUserId())) {
            holder.mInvitor.setVisibility(View.GONE);
        } else {
            holder.mInvitor.setVisibility(View.VISIBLE);
            // Resolves the inviter's display name from locally known group members and uses the
            // first match. If nothing is found, the text falls back to the raw inviter id.
            List<cn.rongcloud.im.db.GroupMember> members = SealUserInfoManager.getInstance().getGroupMembersWithUserId(bean.getInviteUserId());
            if (members != null && !members.isEmpty()) {
                holder.mInvitor.setText("来自" + members.get(0).getName() + "的邀请");
            } else {
                holder.mInvitor.setText("来自用户ID " + bean.getInviteUserId() + "的邀请");
            }
        }

        // uri stays null when the request has no user, and it is still passed to the loader, so
        // the head view is bound on every call.
        String uri = null;
        if (bean.getUser() != null) {
            UserInfo userInfo = new UserInfo(bean.getUser().getId(), bean.getUser().getNickName(), Uri.parse(bean.getUser().getPortraitUri()));
            uri = SealUserInfoManager.getInstance().getPortraitUri(userInfo);
        }
        ImageLoader.getInstance().displayImage(uri, holder.mHead, App.getOptions());
        holder.mMessage.setText(bean.getMessage());
        // Both listeners are attached on every bind so the captured position matches the row now
        // shown. The id argument is 2 for mState and 3 for mState2, and it tells the host which
        // button was tapped. The boolean the listener returns is not used here.
        holder.mState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemButtonClick != null) {
                    mOnItemButtonClick.onButtonClick(position, v, 2);
                }
            }
        });

        holder.mState2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemButtonClick != null) {
                    mOnItemButtonClick.onButtonClick(position, v, 3);
                }
            }
        });

        // Accepted is checked first, so a request flagged both accepted and rejected shows as
        // added. In both finished states the primary button is grey, has no background and is
        // disabled, and the second button is hidden.
        if (bean.isAccepted()) {
            holder.mState.setText(R.string.added);
            holder.mState.setTextColor(mContext.getResources().getColor(R.color.group_list_gray));
            holder.mState.setBackgroundDrawable(null);
            holder.mState.setEnabled(false);
            holder.mState2.setVisibility(View.GONE);
        } else if (bean.isRejected()) {
            holder.mState.setText(R.string.ignore);
            holder.mState.setTextColor(mContext.getResources().getColor(R.color.group_list_gray));
            holder.mState.setBackgroundDrawable(null);
            holder.mState.setEnabled(false);
            holder.mState2.setVisibility(View.GONE);
        } else {
            holder.mState.setText(R.string.agree);
            holder.mState.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.mState.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rs_select_btn_blue));
            holder.mState.setEnabled(true);

            holder.mState2.setText(R.string.reject);
            holder.mState2.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.mState2.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.rs_select_btn_red));
            holder.mState2.setEnabled(true);
            holder.mState2.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Replaces any previous listener. Passing null turns off button callbacks.
     */
    public void setOnItemButtonClick(OnItemButtonClick onItemButtonClick) {
        mOnItemButtonClick = onItemButtonClick;
    }

    public static interface OnItemButtonClick {
        /**
         * position is the adapter position of the tapped row. view is the button itself. id is 2
         * for the primary button and 3 for the second one.
         */
        boolean onButtonClick(int position, View view, int id);
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    class ViewHolder {
        TextView mName;
        TextView mMessage;
        SelectableRoundedImageView mHead;
        TextView mState;
        TextView mState2;
        TextView mInvitor;
    }
}
