/*
 * Loads one course for a unit-directory screen and runs the actions on its units. onCreate reads
 * the course id, the directory, the saved progress and the word store, then calls the empty
 * drawing hooks in a fixed order so that a subclass builds its views before the per-unit icons
 * reach it. LoadStudyPage fetches a missing word file on a worker thread, then opens the study
 * page. DownNowUnit downloads unit after unit. The one setUnitDownIcon hook receives both download
 * and purchase states, keyed by unit id, and progress is reloaded whenever the study page returns.
 */
package com.obvovik.dc.basicclass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvovik.dc.R;
import com.obvovik.dc.canshu;
import com.obvovik.dc.chengji;
import com.obvovik.dc.danci;
import com.obvovik.dc.excp.Dir2NotExsistException;
import com.obvovik.dc.loadDirP;
import com.obvovik.dc.shellmods.k5_mod;
import com.obvovik.global.projectInfo.ProjectInfo;
import com.obvovik.global.tools.SingleInstance;
import com.obvovik.stubs.Billing;
import com.obvovik.zcw.domain.k3ProgressBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of a course's unit directory: loads the course named by the intent's "courseid", its units'
 * progress and states, and runs the study, payment and download actions. Subclasses draw the
 * screen through the hooks.
 */
public class DirBasicClass extends Activity {

    /**
     * The states passed to setUnitDownIcon: 0 and 1 come from the purchase check, 2 and 3 from
     * whether the unit's word file exists.
     */
    public static final int icon_NOVIP = 0;
    public static final int icon_VIP = 1;
    public static final int icon_DOWN = 2;
    public static final int icon_NODOWN = 3;

    protected int NowCid;
    protected ArrayList<String> NowSdPath;
    protected loadDirP Dir_p;
    /** get(0) the course folder, get(1) its title, get(2) its word count. */
    protected List<String> NowClass;
    protected List<chengji.cj_u_INFO> CJ_array;
    /** Overall progress, 0..1: the units' mean progress. */
    protected float ZongFen;
    protected danci i_danci;
    protected boolean ifReg;

    protected RelativeLayout Down_Bar;
    protected TextView tv_download;
    /**
     * nowDownGoon lets DownNowUnit chain to the next unit, and nowDownUnitID is a position in
     * Dir_p.DirArray, not a unit id.
     */
    protected boolean nowDownState = false;
    protected boolean nowDownGoon = false;
    protected int nowDownUnitID = -1;
    /**
     * Set while a DownNowUnit fetch is in flight; it is cleared on the main thread.
     */
    private boolean fetching = false;

    /**
     * Bound to the main looper, so a message sent from any thread runs here; what 63 starts the
     * download bar.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 63) {
                StartDown_bar();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parseInt throws when "courseid" is missing or not a decimal string.
        NowCid = Integer.parseInt(getIntent().getStringExtra("courseid"));
        NowSdPath = SingleInstance.getInstance().getSdCardsList();
        try {
            // A missing or unreadable dir.json closes the screen with the message, and the return
            // keeps the rest of onCreate from running with Dir_p null.
            Dir_p = loadDirP.load(NowSdPath, NowCid);
        } catch (Dir2NotExsistException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Must be set before loadChengji, which reads the course folder from get(0).
        NowClass = Arrays.asList(NowCid + "", Dir_p.title, Dir_p.count);
        loadChengji();
        i_danci = new danci(NowCid);
        ifReg = !"".equals(ProjectInfo.getUserId());

        // Order: data loaded, resize, one icon per unit without redraw, then a single UI_Reload.
        LoadDataOK();
        ReSize(true);
        for (loadDirP.Dinfo unit : Dir_p.DirArray) {
            setUnitDownIcon(Integer.parseInt(unit.kid), unitFile(unit).isFile() ? icon_DOWN : icon_NODOWN, false);
        }
        UI_Reload();
    }

    /**
     * Matches each directory unit to a record by comparing kid with uid as text, so records for
     * units not in the directory are ignored and a unit with no record adds 0. Example: four units
     * with recorded progress 1.0 and 0.5 give 1.5 / 4 = 0.375.
     */
    private void loadChengji() {
        CJ_array = new chengji(NowSdPath, NowClass.get(0)).load();
        Gson gson = new Gson();
        float total = 0;
        for (loadDirP.Dinfo unit : Dir_p.DirArray) {
            for (chengji.cj_u_INFO info : CJ_array) {
                if (unit.kid.equals(info.uid + "")) {
                    total += gson.fromJson(info.info, k3ProgressBean.class).getProg();
                }
            }
        }
        // Without the check, a directory with no units would give 0f / 0, which is NaN.
        ZongFen = Dir_p.DirArray.isEmpty() ? 0 : total / Dir_p.DirArray.size();
    }

    private File unitFile(loadDirP.Dinfo unit) {
        return new File(canshu.getFilePath(NowSdPath, "/" + NowClass.get(0)), unit.kid + ".json");
    }

    /**
     * Fetches the unit's word file from the content server into the course folder; runs off the
     * main thread.
     */
    private boolean fetchUnit(loadDirP.Dinfo unit) {
        // A "dc.server" system property overrides the base from resources; the URL is base +
        // folder + "/" + kid + ".json", so the base must end with a slash.
        String server = System.getProperty("dc.server", getString(R.string.content_server));
        File file = unitFile(unit);
        // The copy goes to a ".part" file that is renamed only once the whole stream is written,
        // so unitFile never exists half-written; on an I/O failure the partial file is deleted and
        // false is returned.
        File part = new File(file.getPath() + ".part");
        try (InputStream in = new URL(server + NowClass.get(0) + "/" + unit.kid + ".json").openStream();
             OutputStream out = new FileOutputStream(part)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            part.delete();
            return false;
        }
        return part.renameTo(file);
    }

    /**
     * Looks the unit up by its id, not by its position; an unknown id throws.
     */
    private loadDirP.Dinfo findUnit(int unitId) {
        for (loadDirP.Dinfo unit : Dir_p.DirArray) {
            if (unit.kid.equals(unitId + "")) {
                return unit;
            }
        }
        throw new IllegalArgumentException("no unit " + unitId);
    }

    /**
     * Each unit is open (icon_VIP) when it is free or its course is bought, else locked.
     */
    protected void CheckUnitVipStatus() {
        // Purchase is checked once for the whole course; a unit whose kfree is exactly "1" is open
        // even when the course is not bought.
        boolean bought = Billing.isBought(NowCid + "");
        for (loadDirP.Dinfo unit : Dir_p.DirArray) {
            setUnitDownIcon(Integer.parseInt(unit.kid), bought || "1".equals(unit.kfree) ? icon_VIP : icon_NOVIP, false);
        }
        UI_Reload();
    }

    /**
     * Opens the study page for the unit, fetching its words first when they are not downloaded.
     */
    protected void LoadStudyPage(final int unitId) {
        final loadDirP.Dinfo unit = findUnit(unitId);
        if (unitFile(unit).isFile()) {
            startStudy(unit);
            return;
        }
        // The network fetch runs on its own thread, and its result comes back through
        // runOnUiThread because the icon, the toast and the start of an activity belong on the
        // main thread.
        new Thread() {
            @Override
            public void run() {
                final boolean ok = fetchUnit(unit);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            setUnitDownIcon(unitId, icon_DOWN, true);
                            startStudy(unit);
                        } else {
                            Toast.makeText(DirBasicClass.this, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }.start();
    }

    private void startStudy(loadDirP.Dinfo unit) {
        Intent intent = new Intent(this, k5_mod.class);
        intent.putExtra("cid", NowCid);
        intent.putExtra("uid", unit.kid);
        intent.putExtra("cardType", unit.kmtime);
        // Request code 1 is what onActivityResult checks before it reloads progress.
        startActivityForResult(intent, 1);
    }

    /**
     * The payment card. Closing it, paid or not, calls PayClose.
     */
    protected void CheckPayCard3(String payInfo) {
        // The dismiss listener runs on either button and on back, so PayClose follows a purchase
        // attempt as well as a plain close; the default PayClose recomputes the unit states, which
        // unlocks the units once billing reports the course bought.
        new AlertDialog.Builder(this)
                .setTitle("购买课程")
                .setMessage("购买《" + NowClass.get(1) + "》后即可学习全部单元")
                .setPositiveButton("购买", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!Billing.pay(NowCid + "")) {
                            Toast.makeText(DirBasicClass.this, "支付未完成", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("关闭", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        PayClose();
                    }
                })
                .show();
    }

    protected void ShowDlg_NeedReg() {
        new AlertDialog.Builder(this)
                .setTitle("请先登录")
                .setMessage("登录后才能下载全部单元")
                .setPositiveButton("知道了", null)
                .show();
    }

    /**
     * Downloads unit nowDownUnitID, then goes on to the next while nowDownGoon holds.
     */
    protected void DownNowUnit() {
        // A call made while a fetch is in flight returns at once, so repeated taps start only one
        // worker.
        if (fetching) {
            return;
        }
        fetching = true;
        // nowDownUnitID must be in 0..size-1 here, or get throws.
        final loadDirP.Dinfo unit = Dir_p.DirArray.get(nowDownUnitID);
        new Thread() {
            @Override
            public void run() {
                // A unit already on disk counts as a success without a fetch, so a resumed run
                // skips what is done.
                final boolean ok = unitFile(unit).isFile() || fetchUnit(unit);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the recursive call below so that call passes the guard.
                        fetching = false;
                        if (!ok) {
                            // A failure stops the chain and leaves nowDownUnitID on the failed
                            // unit, so a later run starts there.
                            nowDownState = false;
                            nowDownGoon = false;
                            Toast.makeText(DirBasicClass.this, "下载失败", Toast.LENGTH_SHORT).show();
                            updateProgress("下载失败");
                            return;
                        }
                        setUnitDownIcon(Integer.parseInt(unit.kid), icon_DOWN, true);
                        // Example: with three units and a start at index 1, indexes 1 and 2 are
                        // fetched, the index reaches 3 >= 3 and the bar is removed; with
                        // nowDownGoon false the run stops after one unit and nowDownState stays
                        // set.
                        nowDownUnitID++;
                        updateProgress(unit.kid);
                        if (nowDownUnitID >= Dir_p.DirArray.size()) {
                            nowDownState = false;
                            DelDown_bar();
                        } else if (nowDownGoon) {
                            DownNowUnit();
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so progress is reloaded however the study page closed.
        if (requestCode == 1) {
            loadChengji();
        }
    }

    /**
     * The empty methods from here down are hooks: the base class calls them and a subclass draws
     * in them.
     */
    protected void LoadDataOK() {
    }

    /**
     * id is a unit's kid as an int, vipStatus is one of the icon_ constants, and ReloadView asks
     * for an immediate redraw.
     */
    protected void setUnitDownIcon(int id, int vipStatus, boolean ReloadView) {
    }

    protected void ReSize(boolean RefreshCard) {
    }

    protected void UI_Reload() {
    }

    protected void PayClose() {
        CheckUnitVipStatus();
    }

    protected void StartDown_bar() {
    }

    protected void updateProgress(String msg) {
    }

    protected void DelDown_bar() {
    }
}
