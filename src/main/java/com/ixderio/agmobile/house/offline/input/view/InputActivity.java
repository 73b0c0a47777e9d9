/*
 * Hosts a single-fragment list screen for importing local task data and guards leaving it while an
 * import runs. Back navigation, from the toolbar button or the system key, goes through
 * onBackPressed. That method checks the shared InputManager isInputing flag and, if an import is
 * in progress, exits only after the user confirms in a dialog. On destroy the activity first has
 * the fragment cancel its import work, then deletes the per-user decrypt directory built from the
 * saved login name.
 */
package com.ixderio.agmobile.house.offline.input.view;

import android.content.DialogInterface;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.file.AMFileUtil;
import com.ixderio.agmobile.house.offline.input.InputManager;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.viewlist.BaseViewListActivity;
import com.ixderio.common.common.viewlist.BaseViewListFragment;

import java.io.File;
import java.util.ArrayList;

public class InputActivity extends BaseViewListActivity{

    private InputFragment inputFragment;

    private String loginName;

    @Override
    protected void initView() {
        super.initView();
        // Routes the toolbar back button through this class's onBackPressed so the in-progress
        // check applies to it too.
        mView.setBackButtonListener(view -> InputActivity.this.onBackPressed());
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // Stored because onDestroy needs it to format the decrypt directory path.
        loginName = LoginManager.getInstance().getCurrentUser().getLoginName();
        mTitleText = "本地导入";
    }

    @Override
    protected ArrayList<? extends BaseViewListFragment> getFragments() {
        ArrayList<BaseViewListFragment> fragments = new ArrayList<>();
        // Kept in a field so onDestroy can ask it to cancel running imports.
        inputFragment = new InputFragment();
        fragments.add(inputFragment);
        return fragments;
    }

    @Override
    public void onBackPressed() {
        // The fragment resets this flag when an import fails or is cancelled.
        if(InputManager.getInstance().isInputing){
            DialogUtil.MessageBox(this,
                    "提示",
                    "正在导入数据，现在退出会导致导入失败或部分数据丢失，是否仍要退出？",
                    (di,i)->confirmExit(di,i),
                    (di,i)-> dismissDialog(di,i));
        }else {
            super.onBackPressed();
        }
    }

    private void confirmExit(DialogInterface di,int i){
        di.dismiss();
        // Calls the superclass directly; calling this class's onBackPressed would repeat the check
        // and show the dialog again.
        super.onBackPressed();
    }

    private static void dismissDialog(DialogInterface di,int i){
        di.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Cancels the adapter work and subscriptions before the cache directory below is removed.
        inputFragment.onBackPressed();
        //删除缓存目录
        AMFileUtil.deleteFile(new File(String.format(TaskConstant.DECRYPT_DIR(), loginName)));
        super.onDestroy();
    }
}
