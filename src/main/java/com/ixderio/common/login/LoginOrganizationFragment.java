/*
 * Lists the current user's organizations with the first one marked as current. Choosing one moves
 * it to the front, stores its id on the user and saves the user. It also copies the organization's
 * rank and unit code into UserConstant, then asks the host to open the main screen.
 */
package com.ixderio.common.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.busi.common.organization.model.Organization;
import com.ixderio.common.R;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.login.adapter.OrganizationListAdapter;

import io.realm.RealmList;

/**
 * 选择机构：用户属于多个机构时，选中的机构成为当前机构（排在第一位），然后进入主界面。
 */
public class LoginOrganizationFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_fragment_organization, container, false);
        User user = LoginManager.getInstance().getCurrentUser();
        RecyclerView rv_organization = view.findViewById(R.id.rv_organization);
        rv_organization.setLayoutManager(new LinearLayoutManager(getContext()));
        // Assumes a logged-in user with at least one organization; index 0 is taken as the current
        // one.
        OrganizationListAdapter adapter = new OrganizationListAdapter(getContext(), user.getOrganizations(),
                user.getOrganizations().get(0).getOrgId());
        adapter.setOnItemClickListener((position, organization) -> choose(user, organization));
        rv_organization.setAdapter(adapter);
        return view;
    }

    private void choose(User user, Organization organization) {
        RealmList<Organization> organizations = user.getOrganizations();
        // Removing and then inserting at 0 moves the chosen organization to the front without
        // duplicating it. The others keep their order.
        organizations.remove(organization);
        organizations.add(0, organization);
        user.setOrgId(organization.getOrgId());
        LoginManager.getInstance().saveUser(user);
        // These static fields carry the chosen organization to code that reads UserConstant after
        // login.
        UserConstant.orgRank = organization.getOrgRank();
        UserConstant.unitGbSysCode = organization.getUnitGbSysCode();
        // NewBaseLoginActivity is checked first, so a host that is both takes that route. Any
        // other host gets no navigation.
        if (getActivity() instanceof NewBaseLoginActivity) {
            ((NewBaseLoginActivity) getActivity()).jumpToMain();
        } else if (getActivity() instanceof BaseLoginActivity) {
            ((BaseLoginActivity) getActivity()).jumpToMain();
        }
    }
}
