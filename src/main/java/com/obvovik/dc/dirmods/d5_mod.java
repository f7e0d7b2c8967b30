/*
 * Shows a course's units as horizontal cards under a round overall-progress ring, built once the
 * base class reports that its data has loaded. LoadDataOK inflates the layout, sizes the views
 * from the screen height, builds mData from Dir_p.DirArray joined with progress JSON from
 * CJ_array, then binds the adapter and scrolls to the saved position. Tapping a card opens the
 * study page or a payment check, and the study page's result refreshes that unit's progress. The
 * average progress is written to SharedPreferences. The download-bar overrides report
 * nowDownUnitID against the unit count.
 */
package com.obvovik.dc.dirmods;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvovik.dc.R;
import com.obvovik.dc.basicclass.DirBasicClass;
import com.obvovik.dc.canshu;
import com.obvovik.dc.chengji;
import com.obvovik.dc.danci;
import com.obvovik.dc.loadDirP;
import com.obvovik.dc.shellmods.k5_mod;
import com.obvovik.global.tools.UIUtils;
import com.obvovik.global.tools.UMStatistic;
import com.obvovik.index.bean.WordIndexBean;
import com.obvovik.index.cview.RoundProgress;
import com.obvovik.zcw.adapter.WordRecycleAdapter;
import com.obvovik.zcw.domain.k3ProgressBean;

import java.util.ArrayList;
import java.util.List;

public class d5_mod extends DirBasicClass implements WordRecycleAdapter.OnRecyclerViewItemClickListener, View.OnClickListener{

    /**
     * The adapter holds the same mData list, so beans changed in place show up after
     * notifyDataSetChanged.
     */
    WordRecycleAdapter adapter;
    List<WordIndexBean> mData;

    RoundProgress rp_progress;
    RecyclerView rv_recycle;
    ImageView image_exit;

    RelativeLayout rl_download;
    RelativeLayout rl_progress;
    RelativeLayout rl_rec;
    RelativeLayout ll_layout;


    @Override
    protected void LoadDataOK() {
        super.LoadDataOK();
        setContentView(R.layout.d5_activity);
        //加载数据
        initView();
        initData();

        adapterData();

        //是否会员,用于刷新会员信息
        CheckUnitVipStatus();

        //保留上次学习信息
        logLastLesInfo();
    }

    private void adapterData() {
        adapter = new WordRecycleAdapter(this, mData);
        rv_recycle.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClickListener(this);
        // The saved position for NowCid comes back as a string and is parsed, so a non-numeric
        // value throws NumberFormatException; the list scrolls only when the value is zero or
        // more.
        int index = Integer.parseInt(i_danci.getIndex(NowCid + ""));
        if(index>=0){
            rv_recycle.scrollToPosition(index);
        }
    }


    private void initView() {
        Down_Bar = (RelativeLayout) findViewById(R.id.rl_download_bar);
        ll_layout = (RelativeLayout)findViewById(R.id.ll_content);
        image_exit = (ImageView) findViewById(R.id.image_exit);
        rp_progress = (RoundProgress) findViewById(R.id.rp_progress);
        rv_recycle = (RecyclerView) findViewById(R.id.rv_recycle);
        rl_download = (RelativeLayout)findViewById(R.id.rl_download);
        rl_progress = (RelativeLayout)findViewById(R.id.rl_progress);
        rl_rec = (RelativeLayout)findViewById(R.id.rl_rec);
        tv_download = (TextView)findViewById(R.id.tv_download);

        //设置
        String dirNowPath = NowClass.get(0);
        String imagePath = dirNowPath + "/mod/images";
        String threeWordBckImage = canshu.getFilePath(NowSdPath,  "/"+imagePath+"/threeWordBck.jpg");

        Drawable d= Drawable.createFromPath(threeWordBckImage);
        ll_layout.setBackgroundDrawable(d);

        // The top margin is a fraction of the screen height: on a 1920 px screen, (int)(1920 *
        // 0.28335834) = 544 px.
        float scale_bbarH = 0.28335834F;
        int py_bbarH = (int) (UIUtils.getScreenH() * scale_bbarH);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_progress.getLayoutParams();
        params.topMargin = py_bbarH;
        //实际像素
        params.leftMargin = UIUtils.dip2px(this, 48);
        params.width =UIUtils.dip2px(this, 165);
        params.height  =UIUtils.dip2px(this, 165);

        rl_progress.setLayoutParams(params);



        //底部
        float scale_buH = 0.3928036F;
        int py_buH = (int) (UIUtils.getScreenH() * scale_buH);
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) rl_rec.getLayoutParams();
        params3.height = py_buH;
        rl_rec.setLayoutParams(params3);


        image_exit.setOnClickListener(this);
        rl_download.setOnClickListener(this);
        rp_progress.setCount(NowClass.get(2));
        // ZongFen is multiplied by 100 and truncated, so 0.456 gives 45.
        rp_progress.setProgress((int) (ZongFen*100));


        LinearLayoutManager llManager = new LinearLayoutManager(this);
        llManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_recycle.setLayoutManager(llManager);
    }

    /**
     * Creates one bean per DirArray entry, in the same order; ktitle and kfree are parsed as ints
     * and throw on non-numeric text, while kstime goes into the word and kmtime into the card
     * type.
     */
    private void initData(){
        mData = new ArrayList<>();

        Gson gson = new Gson();
        for (loadDirP.Dinfo dinfo : Dir_p.DirArray){
            WordIndexBean lesBean = new WordIndexBean();
            lesBean.setId(dinfo.kid);
            lesBean.setCount(Integer.parseInt(dinfo.ktitle));
            lesBean.setWord(dinfo.kstime);
            lesBean.setCardType(dinfo.kmtime);
            lesBean.setIconVip(Integer.parseInt(dinfo.kfree));


            mData.add(lesBean);

            //加载进度
            chengji.cj_u_INFO cj_u_info = getcj_u_INFOByKid(dinfo.kid);
            String progInfo = "";
            if(null!=cj_u_info){
                progInfo = cj_u_info.info;
            }
            if(progInfo.length()!=0){
                k3ProgressBean progressBean = gson.fromJson(progInfo, k3ProgressBean.class);
                lesBean.setProgress(progressBean.getProg());
            }
        }
    }

    /**
     * Scans linearly and compares against the string form of uid; it returns the first match, or
     * null when none exists.
     */
    private chengji.cj_u_INFO getcj_u_INFOByKid(String unitId){
        for (chengji.cj_u_INFO cj_u_info: CJ_array){
            if(unitId.equals(cj_u_info.uid+"")){
                return cj_u_info;
            }
        }
        return null;
    }



    /**
     * One status code updates only one icon: the VIP codes set iconVip, the download codes set
     * iconDown, and any other value changes nothing; the loop stops at the first bean whose id
     * matches.
     */
    private void updateVipInfo(int id, int vipStatus){
        if(mData.size()==0){
            return;
        }
        for (WordIndexBean indexBean : mData){
            if((id+"").equals(indexBean.getId())){
                //更新
                if(vipStatus == DirBasicClass.icon_NOVIP || vipStatus == DirBasicClass.icon_VIP){
                    indexBean.setIconVip(vipStatus);
                }
                if(vipStatus==DirBasicClass.icon_DOWN || vipStatus==DirBasicClass.icon_NODOWN){
                    indexBean.setIconDown(vipStatus);
                }
                break;
            }
        }
    }


    @Override
    protected void setUnitDownIcon(final int id, final int vipStatus, boolean ReloadView) {
        super.setUnitDownIcon(id, vipStatus, ReloadView);
        // The local bean is updated after the base class has handled the change, and the list is
        // redrawn only when ReloadView is true.
        updateVipInfo(id, vipStatus);
        if (ReloadView) {
            UI_Reload();
        }
    }

    @Override
    protected void ReSize(boolean RefreshCard){
        // RefreshCard is ignored, and false is always passed up before the download bar is hidden.
        super.ReSize(false);

        //隐藏下载条
        Down_Bar.setVisibility(View.GONE);
    }


    @Override
    protected void UI_Reload(){
        super.UI_Reload();

        // Marks as current only the unit whose id equals the saved position plus one; a saved 2
        // marks id "3". Every other bean is cleared.
        int condition = Integer.parseInt(i_danci.getIndex(NowCid+""));
        for (int i=0; i<mData.size(); i++){
            WordIndexBean indexBean = mData.get(i);
            if(indexBean.getId().equals((condition+1)+"")){
                indexBean.setStudyNow("1");
            }else {
                indexBean.setStudyNow("0");
            }

            //设置之前学习的最后1个单词
            String str_tmp = i_danci.getInfos(NowCid+"", indexBean.getId());
            if(!str_tmp.equals("")){
                indexBean.setWord(str_tmp);
            }
        }

        //设置进度
        rp_progress.setProgress((int) (ZongFen*100));
        // adapter is assigned only in adapterData, hence the null check.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }



    private void initPurchaseInfo() {
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_exit:
                finish();
                break;

            case R.id.rl_download:
                // The statistic event is posted before the registration check; a registered user
                // sends message 63 to handler, and anyone else gets the registration dialog.
                UMStatistic.postUMEvent(this, 0, "pi_liang_xia_zai_liang", null, 0);
                if(ifReg){
                    canshu.HandleMSG(handler, 63);
                }else {
                    ShowDlg_NeedReg();
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        Log.i("DirBasicClass", "d3 onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        // On a return from request 1, danci is rebuilt for NowCid so that saved positions and
        // words are read again. Result codes 100, 110 and 111 also refresh the VIP state and
        // reload progress for the unit named in the "uid" extra.
        if(requestCode==1) {
            i_danci = new danci(NowCid);
            if(resultCode==100 || resultCode==110 || resultCode==111){

                //加载会员信息
                CheckUnitVipStatus();

                String id = data.getStringExtra("uid");
                for (WordIndexBean dinfo : mData){
                    if(dinfo.getId().equals(id)){
                        chengji.cj_u_INFO cj_u_info = getcj_u_INFOByKid(id);
                        String progInfo = "";
                        if(null!=cj_u_info){
                            progInfo = cj_u_info.info;
                        }
                        if(progInfo.length()!=0){
                            Gson gson = new Gson();
                            k3ProgressBean progressBean = gson.fromJson(progInfo, k3ProgressBean.class);
                            dinfo.setProgress(progressBean.getProg());
                            if(adapter!=null){
                                adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    }
                }

                //保留上次的记录
                logLastLesInfo();
            }
        }

        // Result 121 is passed to the caller and closes this screen, whatever the request code.
        if(resultCode==121){
            this.setResult(resultCode, data);
            this.finish();
        }
    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The cards redraw each time the window regains focus.
        if(adapter!=null && hasFocus){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 支付结束后回调
     */
    @Override
    protected void PayClose() {
        super.PayClose();
        initPurchaseInfo();
    }


    private void logLastLesInfo(){
        SharedPreferences k3Sp = getSharedPreferences(k5_mod.class.getName(),
                Context.MODE_PRIVATE);

        // Stores the average progress across all units; with an empty mData the float division 0/0
        // stores NaN. commit writes synchronously.
        float total = 0;
        for (WordIndexBean dinfo : mData){
            total = total + dinfo.getProgress();
        }
        total = total/mData.size();
        k3Sp.edit().putFloat("totalProg", total)
                .putInt("mCurrentCid", NowCid)
                .putInt("itemType", 10)
                .commit();
    }

    @Override
    public void onRecyclerViewItemClick(int position) {

        WordIndexBean dinfo = mData.get(position);
        // Only cards with iconVip equal to 1 open the study page, and the tapped position is saved
        // as the resume index that adapterData and UI_Reload read; any other card starts a payment
        // check.
        if (dinfo.getIconVip() == 1) {
            String id = mData.get(position).getId();
            LoadStudyPage(Integer.parseInt(id));
            i_danci.addIndex(NowCid, position + "");
        }else {
            CheckPayCard3(null);
        }
    }



    //********************************************************//
    //**********           下载条模块
    @Override
    protected void StartDown_bar(){
        // Works as a toggle: starting from idle resumes from nowDownUnitID, or from 0 when it is
        // -1, while a second press clears both flags and resets the label on the UI thread.
        if(!nowDownState) {//未在下载
            nowDownGoon = true;
            nowDownState = true;
            if (nowDownUnitID == -1) {
                nowDownUnitID = 0;
            }
            DownNowUnit();
        }else {
            nowDownGoon = false;
            nowDownState = false;

            //更新
            UIUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    tv_download.setText("全部下载");
                }
            });
        }
    }

    @Override
    protected void updateProgress(String msg){
        // The percentage is nowDownUnitID over the unit count: unit 3 of 12 gives 0.25, shown as
        // "25%". A paused state overwrites it with the idle label.
        float ratio = (float) nowDownUnitID / mData.size();
        tv_download.setText(((int)(ratio*100)) + "%");

        //判断是否为暂停
        if(!nowDownState){
            tv_download.setText("全部下载");
        }
    }
    /**
     * <p>隐藏下载条</p>
     */
    @Override
    protected void DelDown_bar(){
        tv_download.setText("下载");
        // INVISIBLE hides the button but keeps its layout space.
        rl_download.setVisibility(View.INVISIBLE);
    }
}
