/*
 * Builds the account ("我的") screen. onActivityCreated binds every row to onClick and uses the
 * member type to choose the binding label and whether the invitation-code row shows. onResume
 * refills the profile text, avatar, member badge and visitor/guest panels from the "workHome"
 * preferences. onClick opens either a dedicated activity or a WebviewActivity page keyed by the
 * user ID, and unReadMessage asks the server for the unread system-message count and toggles the
 * two message markers. Views must be bound in onActivityCreated before onResume reads them, and
 * some rows are looked up on the host activity rather than on the fragment's own view.
 */
package com.norvolix.workerhome.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.norvolix.workerhome.R;
import com.norvolix.workerhome.activity.ActivityMyBinding;
import com.norvolix.workerhome.activity.Invitation_Code_Activity;
import com.norvolix.workerhome.activity.JoinMemberActivity;
import com.norvolix.workerhome.activity.MyAwardActivity;
import com.norvolix.workerhome.activity.MyCreditActivity;
import com.norvolix.workerhome.activity.MyWallet_Web_Activity;
import com.norvolix.workerhome.activity.My_Consignee_Activity;
import com.norvolix.workerhome.activity.PersonalInformationActivity;
import com.norvolix.workerhome.activity.SettingActivity;
import com.norvolix.workerhome.activity.WebviewActivity;
import com.norvolix.workerhome.base.BaseFragment;
import com.norvolix.workerhome.intef.OnRequestDataListener;
import com.norvolix.workerhome.net.HttpRequestService;
import com.norvolix.workerhome.view.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * “我的”页面
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Host activity captured in onActivityCreated; used as the Intent context and to find the rows
     * that are looked up through the activity hierarchy instead of through view.
     */
    private FragmentActivity fragmentActivity;
    /**
     * Private preferences file "workHome"; onResume reads headImage, ID, realName and phone from
     * it, each defaulting to an empty string.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Root layout inflated once and kept for the fragment's lifetime, so later onCreateView calls
     * return the same instance and the references bound in onActivityCreated keep pointing into
     * it.
     */
    private View view;

    private RoundImageView headImage;

    // 优惠券
    private RelativeLayout rl_my_coupon;
    // 优惠券
    private RelativeLayout rl_my_coupon2;
    // 钱包
    private RelativeLayout rl_my_wallet;
    // 邀请码
    private RelativeLayout rl_invitation_code;
    // 我的积分
    private RelativeLayout rl_my_integral;
    //项目经理
    private RelativeLayout rl_my_consignee;
    // 我的收藏
    private RelativeLayout rl_my_collect;
    // 设置
    private RelativeLayout rl_set;
    /**
     * Second settings row sharing its click case with rl_set; rl_my_coupon2, rl_system_messages2
     * and rl_my_award2 likewise share cases with their first rows.
     */
    private RelativeLayout rl_set2;
    // 消息 类
    private RelativeLayout rl_system_messages;
    private RelativeLayout rl_system_messages2;
    // 绑定类
    private RelativeLayout rl_bind;
    // 个人资料
    private RelativeLayout rl_personal_information;
    /**
     * Unread-message dot; hidden at the start of every unReadMessage call and shown again only
     * when the server reports a positive count.
     */
    private ImageView messagePrompt;
    //会员类型
    private ImageView ivMemberType;
    // 代付订单
    private LinearLayout ll_substitute_pay;
    // 绑定开始
    private ImageView bindImage;
    private TextView bindName;
    // 绑定结束
    private TextView userId;
    /**
     * Shows the stored real name, or the phone number when no real name is stored.
     */
    private TextView phoneNum;
    // 领取优惠券
    private RelativeLayout rl_my_award;
    // 领取优惠券
    private RelativeLayout rl_my_award2;
    // 加入会员
    private RelativeLayout rl_joinMember;
    // 信用额度
    private RelativeLayout rl_my_credit;
    /**
     * ll_visitor is shown only for member type "3" and ll_guest for every other type; onResume
     * switches them on each resume.
     */
    private LinearLayout ll_visitor, ll_guest;
    /**
     * Second unread marker, toggled together with messagePrompt by the count response.
     */
    private View viewMsgShow;
    /**
     * Divider under the invitation-code row; it is always shown or hidden together with that row.
     */
    private View invitationCodeDivider;
    // 修改密码
    private RelativeLayout rl_my_modifyPsw;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_my, null);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Every lookup below assumes view already exists, so this has to run after onCreateView;
        // the preferences are opened here because onResume, which runs later, reads from them.
        fragmentActivity = getActivity();
        sharedPreferences = fragmentActivity.getSharedPreferences("workHome",
                Context.MODE_PRIVATE);

        // 通过id找到控件
        rl_my_wallet = (RelativeLayout) view.findViewById(R.id.rl_my_wallet);
        rl_my_wallet.setOnClickListener(this);
        rl_my_coupon = (RelativeLayout) view.findViewById(R.id.rl_my_coupon);
        rl_my_coupon2 = (RelativeLayout) view.findViewById(R.id.rl_my_coupon2);
        rl_my_credit = (RelativeLayout) view.findViewById(R.id.rl_my_credit);
        rl_my_consignee = (RelativeLayout) view.findViewById(R.id.rl_my_consignee);
        rl_my_integral = (RelativeLayout) view
                .findViewById(R.id.rl_my_integral);
        rl_my_collect = (RelativeLayout) view.findViewById(R.id.rl_my_collect);
        rl_system_messages = (RelativeLayout) view
                .findViewById(R.id.rl_system_messages);
        rl_system_messages2 = (RelativeLayout) view
                .findViewById(R.id.rl_system_messages2);
        // Found through the activity rather than through view; the activity search also covers the
        // fragment's hierarchy once it is attached, so the cast works as long as the id exists
        // somewhere in the activity.
        rl_invitation_code = (RelativeLayout) fragmentActivity
                .findViewById(R.id.rl_invitation_code);
        rl_set = (RelativeLayout) view.findViewById(R.id.rl_set);
        rl_set2 = (RelativeLayout) view.findViewById(R.id.rl_set2);
        rl_bind = (RelativeLayout) view.findViewById(R.id.rl_bind);
        rl_personal_information = (RelativeLayout) view
                .findViewById(R.id.rl_personal_information);

        ll_substitute_pay = (LinearLayout) view
                .findViewById(R.id.ll_substitute_pay);
        invitationCodeDivider = fragmentActivity
                .findViewById(R.id.v_view);
        headImage = (RoundImageView) view.findViewById(R.id.headImage);
        ivMemberType = (ImageView) view.findViewById(R.id.ivMemberType);

        messagePrompt = (ImageView) view.findViewById(R.id.message_Prompt);
        bindImage = (ImageView) view.findViewById(R.id.bindImage);
        userId = (TextView) view.findViewById(R.id.userId);
        phoneNum = (TextView) view.findViewById(R.id.phoneNum);
        bindName = (TextView) view.findViewById(R.id.bindName);

        // 设置监听器
        rl_my_coupon.setOnClickListener(this);
        rl_my_coupon2.setOnClickListener(this);
        rl_my_credit.setOnClickListener(this);
        rl_my_consignee.setOnClickListener(this);
        rl_my_integral.setOnClickListener(this);
        rl_my_collect.setOnClickListener(this);
        rl_system_messages.setOnClickListener(this);
        rl_system_messages2.setOnClickListener(this);
        ll_substitute_pay.setOnClickListener(this);

        rl_set.setOnClickListener(this);
        rl_set2.setOnClickListener(this);
        rl_personal_information.setOnClickListener(this);
        headImage.setOnClickListener(this);

        rl_invitation_code.setOnClickListener(this);
        rl_bind.setOnClickListener(this);
        // First unread check once the dot view is bound; onResume repeats the check each time the
        // screen comes back.
        unReadMessage();

        // Member type "1" gets the invitation-code row and a project-manager binding entry. Any
        // other value, including null, takes the else branch, because the constant sits on the
        // left of equals.
        if ("1".equals(getMemberType())) {
            // 如果是企业用户
            rl_invitation_code.setVisibility(View.VISIBLE);// 开启邀请码
            invitationCodeDivider.setVisibility(View.VISIBLE);
            bindName.setText("项目经理绑定");
            bindImage.setImageResource(R.drawable.company_bind);
        } else {
            rl_invitation_code.setVisibility(View.GONE);
            invitationCodeDivider.setVisibility(View.GONE);
            bindName.setText("企业绑定");
            bindImage.setImageResource(R.drawable.person_bind);
        }
        viewMsgShow = fragmentActivity
                .findViewById(R.id.view_systemMsg_isShow);
        // 会员中心 领取优惠券，
        rl_joinMember = (RelativeLayout) fragmentActivity
                .findViewById(R.id.rl_joinMember);
        rl_my_award = (RelativeLayout) fragmentActivity
                .findViewById(R.id.rl_my_award);
        rl_my_award2 = (RelativeLayout) fragmentActivity
                .findViewById(R.id.rl_my_award2);
        rl_my_modifyPsw = (RelativeLayout) fragmentActivity
                .findViewById(R.id.rl_my_modifyPsw);
        rl_joinMember.setOnClickListener(this);
        rl_my_award.setOnClickListener(this);
        rl_my_award2.setOnClickListener(this);
        rl_my_modifyPsw.setOnClickListener(this);
        ll_visitor = (LinearLayout) fragmentActivity
                .findViewById(R.id.ll_visitor);
        ll_guest = (LinearLayout) fragmentActivity
                .findViewById(R.id.ll_guest);
    }

    @Override
    public void onResume() {
        super.onResume();


        // Avatar URL is the service host followed by the stored path; with nothing stored, the
        // bare host string is passed to loadImageNoRound.
        String headImageStr = sharedPreferences.getString("headImage", "");
        loadImageNoRound("https://www.service.example" + headImageStr, headImage);

        // A stored ID of "1024" shows "ID:1024"; a missing one shows just "ID:".
        userId.setText("ID:" + sharedPreferences.getString("ID", ""));
        String realName = sharedPreferences.getString("realName", "");
        if (TextUtils.isEmpty(realName)) {
            phoneNum.setText(sharedPreferences.getString("phone", ""));
        } else {
            phoneNum.setText(realName);
        }
        // Type "1" shows the enterprise badge and the substitute-pay entry, "2" the individual
        // badge, and anything else the visitor badge; only type "1" can reach the
        // ll_substitute_pay click.
        if ("1".equals(getMemberType())) {
            ll_substitute_pay.setVisibility(View.VISIBLE);
            ivMemberType.setImageResource(R.drawable.enterprise_user);


        } else if ("2".equals(getMemberType())) {
            ivMemberType.setImageResource(R.drawable.individual_user);
            ll_substitute_pay.setVisibility(View.GONE);
        } else {
            ivMemberType.setImageResource(R.drawable.visitor_user);
            ll_substitute_pay.setVisibility(View.GONE);
        }
        // Queried again on every resume so the markers follow the server's current count.
        unReadMessage();
        if ("3".equals(getMemberType())) {
            // 如果是游客
            ll_visitor.setVisibility(View.VISIBLE);
            ll_guest.setVisibility(View.GONE);
        } else {
            ll_visitor.setVisibility(View.GONE);
            ll_guest.setVisibility(View.VISIBLE);
        }
        // Paired with onPageEnd in onPause, so the analytics page time covers only the period this
        // screen is resumed.
        MobclickAgent.onPageStart("我的");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的");
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Web-served pages go through WebviewActivity with url, title and
        // desc extras, and the other rows open dedicated activities.
        switch (v.getId()) {
            case R.id.rl_my_wallet:
                // 钱包
                Intent intent_wallet = new Intent(getActivity(),
                        MyWallet_Web_Activity.class);
                startActivity(intent_wallet);

                break;

            case R.id.rl_my_coupon:
            case R.id.rl_my_coupon2:
                Intent intent_coupon = new Intent(getActivity(), WebviewActivity.class);
                // The user-ID parameter name differs per endpoint: userId here and for favorites,
                // uid for substitute pay, id for points and password, and jid for system messages.
                intent_coupon.putExtra("url", "https://www.service.example/SFJ_M/coupon/queryCouponList?key=1&type=2&userId=" + getUserId());
                intent_coupon.putExtra("title", "我的优惠券");
                intent_coupon.putExtra("desc", "我的优惠券");
                startActivity(intent_coupon);
                break;
            case R.id.ll_substitute_pay:
                // 代付款 页面
                Intent intentSubstitute = new Intent(fragmentActivity, WebviewActivity.class);
                // Reachable only while this row is visible, which onResume limits to member type
                // "1".
                intentSubstitute.putExtra("url", "https://www.service.example/SFJ_M/wxorder/compantIndex?key=1&type=2&uid=" + getUserId());
                intentSubstitute.putExtra("title", "代付订单");
                intentSubstitute.putExtra("desc", "代付订单");
                startActivity(intentSubstitute);
                break;

            case R.id.rl_my_credit: // 信用额度
                startActivity(new Intent(fragmentActivity, MyCreditActivity.class));
                break;

            case R.id.rl_my_consignee: // 我的项目经理
                Intent intent = new Intent(getActivity(), My_Consignee_Activity.class);
                startActivity(intent);
                break;
            case R.id.rl_my_integral:
                // 我的积分
                Intent intent_integral = new Intent(fragmentActivity,
                        WebviewActivity.class);
                // key=1&type=2 is appended unchanged to every web page opened here; only the
                // user-ID value varies.
                intent_integral.putExtra("url", "https://www.service.example"
                        + "/SFJ_M/integralinfo/queryIntegralInfo?"
                        + "key=1&type=2" + "&id=" + getUserId());
                intent_integral.putExtra("title", "我的积分");
                intent_integral.putExtra("desc", "我的积分");
                startActivity(intent_integral);
                break;
            case R.id.rl_my_award: // 领取优惠券
            case R.id.rl_my_award2: // 领取优惠券
                startActivity(new Intent(fragmentActivity, MyAwardActivity.class));
                break;

            case R.id.rl_my_collect:
                Intent intent_favorite = new Intent(getActivity(), WebviewActivity.class);
                intent_favorite.putExtra("url", "https://www.service.example/SFJ_M/collect/gotoCollect?key=1&type=2&userId=" + getUserId());
                intent_favorite.putExtra("title", "我的收藏");
                intent_favorite.putExtra("desc", "我的收藏");
                startActivity(intent_favorite);


                break;
            case R.id.rl_invitation_code:
                // 邀请码
                Intent intent_invitation_code = new Intent(getActivity(), Invitation_Code_Activity.class);
                startActivity(intent_invitation_code);
                break;
            case R.id.rl_bind:
                // 绑定
                startActivity(new Intent(fragmentActivity,
                        ActivityMyBinding.class));
                break;
            case R.id.rl_system_messages:
            case R.id.rl_system_messages2:
                // 系统消息
                Intent intent_system_messages = new Intent(fragmentActivity,
                        WebviewActivity.class);
                // Sends the same jid value that unReadMessage posts when it fetches the count.
                intent_system_messages.putExtra("url", "https://www.service.example"
                        + "/SFJ_M/sysMsg/querySysMsgInfo?" + "key=1&type=2"
                        + "&jid=" + getUserId());
                intent_system_messages.putExtra("title", "系统消息");
                intent_system_messages.putExtra("desc", "系统消息");
                startActivity(intent_system_messages);
                break;
            case R.id.rl_set:
            case R.id.rl_set2:
                // 设置
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.rl_personal_information:
                // 个人资料
                startActivity(new Intent(fragmentActivity,
                        PersonalInformationActivity.class));
                break;

            case R.id.rl_joinMember: // 加入会员
                startActivity(new Intent(fragmentActivity,
                        JoinMemberActivity.class));
                break;
            case R.id.rl_my_modifyPsw:
                //修改密码
                Intent intent_psw=new Intent(fragmentActivity,WebviewActivity.class);
                intent_psw.putExtra("url", "https://www.service.example"
                        + "/SFJ_M/sfjMember/gotoAccountSecurityFirst?"
                        + "key=1&type=2" + "&id=" + getUserId());
                intent_psw.putExtra("title", "修改密码");
                intent_psw.putExtra("desc", "修改密码");
                startActivity(intent_psw);
                break;
        }
    }

    // 获取消息
    private void unReadMessage() {
        // Hide the dot before the request, so a failed or unparsable reply leaves it hidden
        // instead of keeping an earlier state.
        messagePrompt.setVisibility(View.INVISIBLE);
        RequestParams params = new RequestParams();
        // getUserId() is posted as the form field jid.
        params.addBodyParameter("jid", getUserId());

        HttpRequestService.httpUtils(getActivity(), "https://www.service.example" + "/SFJ_M/sysMsg/querySysMsgCount", params, new OnRequestDataListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // 判断是否有消息如果数量count大于零则有消息
                    if (jsonObject.getInt("code") == 1 && jsonObject.getInt("count") > 0) {
                        messagePrompt.setVisibility(View.VISIBLE);
                        viewMsgShow.setVisibility(View.VISIBLE);
                    } else {
                        messagePrompt.setVisibility(View.INVISIBLE);
                        viewMsgShow.setVisibility(View.INVISIBLE);
                    }

                } catch (JSONException e) {
                    // On a parse failure messagePrompt stays hidden from the reset at the start,
                    // while viewMsgShow keeps whatever visibility it had.
                    Log.e("----", e.toString());
                    e.printStackTrace();
                }

            }

            // A network failure changes nothing: the dot stays hidden and viewMsgShow keeps its
            // last state.
            @Override
            public void onFail() {

            }
        });
    }
}
