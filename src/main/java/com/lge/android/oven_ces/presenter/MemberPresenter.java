/*
 * Collects a member's account and email, merges them into a request map and hands the map to a
 * ServerPresenter, which also serves as the connection check. A view must be set with setView
 * before didFinishLoading, because the request path and the offline path both use it. The account,
 * email and map set earlier are read at that call.
 */
package com.lge.android.oven_ces.presenter;

import android.content.Context;

import com.lge.android.oven_ces.model.IConnectionStatus;
import com.lge.android.oven_ces.model.IServer;
import com.lge.android.oven_ces.model.presenter.ServerPresenter;
import com.lge.android.oven_ces.util.LLog;
import com.lge.android.oven_ces.view.IprogressView;

import java.util.HashMap;

public class MemberPresenter {

    private static final String tag = MemberPresenter.class.getSimpleName();

    private ServerPresenter mServerPresenter;

    private IprogressView view;

    private String account = null;

    private String email = null;

    private HashMap<String, String> memberData = null;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public HashMap<String, String> getMemberData() {
        return memberData;
    }

    public void setMemberData(HashMap<String, String> memberData) {
        this.memberData = memberData;
    }

    protected IprogressView getView() {
        return view;
    }

    public MemberPresenter(Context context) {
        this(new ServerPresenter(context));
    }

    /**
     * Accepts a prepared ServerPresenter, which the Context constructor builds itself. The same
     * instance sends requests and reports connectivity.
     */
    public MemberPresenter(ServerPresenter serverProcess) {
        mServerPresenter = serverProcess;
    }

    public IConnectionStatus getmConnectionStatus() {
        return mServerPresenter;
    }

    public void setView(IprogressView iView) {
        this.view = iView;
    }

    public void didFinishLoading(IServer.ServerRequest server) {
        IprogressView iView = getView();

        LLog.d(tag, "didFinishLoading() - account=" + account);

        LLog.d(tag, "didFinishLoading() - memberData=" + memberData);

        // Fills the stored map in place, so a map passed to setMemberData is changed as well. A
        // null account removes any earlier "account" entry instead of leaving a stale value
        // behind.
        if (memberData == null) {
            memberData = new HashMap<String, String>();
        }
        if (account != null) {
            memberData.put("account", account);
        } else {
            memberData.remove("account");
        }

        // The email is put even when null, since HashMap allows null values.
        memberData.put("email", email);

        // When offline, no request is sent and only the progress indicator is dismissed.
        if (mServerPresenter.isOnline()) {
            mServerPresenter.serverRequest(iView, server, memberData);
        } else {
            iView.dismissProgress();
        }

    }
}
