/*
 * Lists the user's roles from the static RoleMangerActivity.roles, which is read directly on each
 * count, lookup and bind. Each row shows the role kind, a room or building label, the community
 * name in brackets, and a state icon chosen by apply type and default flag. getItemViewType splits
 * rows into two type values by apply type, while getView inflates the same layout for every row.
 */
package com.garnevik.mobilephone.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.appcore.R;
import com.daldezo.bean.api.JHRole;
import com.garnevik.mobilephone.activity.RoleMangerActivity;
import com.garnevik.mobilephone.utils.RoleUtils;

public class RoleAdapter extends BaseAdapter {
    private RoleMangerActivity activity;

    public RoleAdapter(RoleMangerActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 for applyType 1 (approved) or 11 (rejected), type 1 for everything else.
        int type = 1;
        JHRole role = RoleMangerActivity.roles.get(position);
        if(role.getApplyType()==11||role.getApplyType()==1){
            type =0;
        }else {
            type = 1;
        }
        return type;
    }


    @Override
    public int getCount() {
        return RoleMangerActivity.roles.size();
    }

    @Override
    public Object getItem(int position) {
        return RoleMangerActivity.roles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RoleHolder holder;
        View view;
        JHRole role = RoleMangerActivity.roles.get(position);
        if (convertView == null) {
            holder = new RoleHolder();
            // Inflated with a null parent, so the root layout parameters from the XML are not
            // applied.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_account_manger_recyclerview, null);
            view = convertView;
            holder.buildingText = (TextView) view.findViewById(R.id.tv_building);
            holder.roleText = (TextView) view.findViewById(R.id.tv_role);
            holder.villageText = (TextView) view.findViewById(R.id.tv_village);
            holder.stateIcon = (ImageView) view.findViewById(R.id.iv_state);
            convertView.setTag(holder);
        } else {
            view = convertView;
            holder = (RoleHolder) view.getTag();

        }


        // Owner and family rows show the room name formatted by RoleUtils, and manager rows show
        // fixed text. A user type outside these four leaves the role and building text unchanged,
        // so a recycled row keeps its previous values.
        if ("ROLE_OWNER_TYPE".equals(role.getUserType())) {//业主
            holder.roleText.setText("业主");
            holder.buildingText.setText(RoleUtils.formatRoomName(role));
        } else if ("ROLE_FAMILY_TYPE".equals(role.getUserType())) {//家属
            holder.roleText.setText("家属");
            holder.buildingText.setText(RoleUtils.formatRoomName(role));
        } else if ("ROLE_MANAGER_TYPE".equals(role.getUserType())) {//管理处
            holder.roleText.setText("管理处");
            holder.buildingText.setText("管理员");
        } else if ("ROLE_VILLA_TYPE".equals(role.getUserType())) {//别墅用户
            holder.roleText.setText("别墅用户");
            // When bindingRoom is longer than 10 characters, the label is "别墅" plus the single
            // character at index 9. A 12-character value, for example, yields "别墅" followed by its
            // tenth character. Shorter or null values show plain "别墅".
            if(role.getBindingRoom()!=null&&role.getBindingRoom().length()>10) {
                String unit = role.getBindingRoom().substring(9, 10);
                holder.buildingText.setText("别墅" + unit);
            }else{
                holder.buildingText.setText("别墅");
            }
        }
        holder.villageText.setText("[" + role.getCommName() + "]");

        // Apply types 0 and 2 show the current-account mark only for the default role
        // (isDefaultRole 1) and a transparent image otherwise. Any apply type other than 0, 1, 2
        // or 11 leaves the icon from the recycled row.
        if (role.getApplyType() == 0 || role.getApplyType() == 2) {
            if(role.getIsDefaultRole()==1){
                holder.stateIcon.setImageResource(R.drawable.account_present);
            }else{
                holder.stateIcon.setImageResource(R.drawable.transparent);
            }
        } else if (role.getApplyType() == 1) {//审核通过
            holder.stateIcon.setImageResource(R.drawable.account_pass);
        } else if (role.getApplyType() == 11) {//审核驳回
            holder.stateIcon.setImageResource(R.drawable.account_reject);
        }
        return view;
    }

    class RoleHolder {
        TextView roleText;
        TextView villageText;
        TextView buildingText;
        ImageView stateIcon;
    }

}
