/*
 * Runs the open-course screen: a header whose controls change with the tab the CourseFragment
 * reports, a category grid that folds in and out, and a selection bar for bulk actions. Categories
 * arrive through the ActivityCallback methods: onPreExecute resets the list to one "all" entry,
 * onUpdateProgress appends categories one at a time, and onPostExecute marks the catalog as
 * loaded. Category taps and search results both reach the fragment, through loadCourse or search.
 * The selectMode flag and currentTab together decide what back, cancel and the count button do, so
 * a tab change first leaves any active mode.
 */
package com.gartetor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.gartetor.R;
import com.gartetor.task.ActivityCallback;
import com.gartetor.document.NamedInfo;
import com.gartetor.logic.CatalogLoadTask2;
import com.gartetor.util.Logger;
import com.gartetor.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Course screen with a category grid (cataGrid) loaded by CatalogLoadTask2, plus a CourseFragment.
 * The fragment reports tabs through onPageChanged: tab 1 shows the category selector and search,
 * tab 2 uses select mode and tab 3 uses edit mode.
 */
public class OpenCourseActivity extends BaseActivity2 implements OnClickListener, OnItemClickListener, ActivityCallback, PageListener{
    private static final String TAG = OpenCourseActivity.class.getSimpleName();
    
    private TextView titleView;
    ImageView closeIcon;
    View expandView;
    private ImageView searchButton;
    TextView selectedCataText;
    private Button multiSelectButton;
    private Button homeButton;
    private RelativeLayout selectionBar;
    private Button countButton;
    private Button cancelButton;
    GridView cataGrid;
    private CataAdapter cataAdapter;
    
    private CourseFragment courseFragment;
    
    /**
     * Backs the grid. After onPreExecute, index 0 holds the "all" entry with id -1, so a size
     * above 1 means at least one real category arrived.
     */
    List<NamedInfo> cataList = new ArrayList<NamedInfo>();
    private CatalogLoadTask2 cataTask;
    /**
     * True for the automatic load from onCreate. False after the user asks for a reload by tapping
     * the expand region, and then onPostExecute opens the grid or shows a failure toast.
     */
    private boolean initialLoad;
    
    /**
     * Set only in onPostExecute and cleared before a manual reload. While it is false, taps on the
     * expand region show a "loading" toast instead of toggling the grid.
     */
    private boolean catalogLoaded = false;
    /**
     * Guards showCata and hideCata, so each animation starts only when the state really changes.
     */
    private boolean cataExpanded = false;
    /**
     * Shared by both bottom modes: setSelectMode sets it for tab 2 and setBottomMode for tab 3.
     * onBackPressed and onPageChanged read it to decide whether a mode must be left first.
     */
    private boolean selectMode = false;
    /**
     * Last tab passed to onPageChanged. It starts at 0, which matches none of the tab branches in
     * onClick or onBackPressed.
     */
    private int currentTab;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        
        initViews();
        
        // onClick, onPageChanged and setSelectMode use courseFragment directly, so it is attached
        // here during creation.
        courseFragment = CourseFragment.attach(getSupportFragmentManager(), R.id.container);
        
        // Marks this first load as automatic, so onPostExecute does not open the grid by itself.
        initialLoad = true;
        loadCatalog();
        
        Logger.info(TAG, "onCreate");
    }

    private void initViews() {
        cataGrid = (GridView)findViewById(R.id.gvCata);
        cataAdapter = new CataAdapter(this);
        cataGrid.setAdapter(cataAdapter);
        cataGrid.setOnItemClickListener(this);
        
        findViewById(R.id.btnClose).setOnClickListener(this);
        // Same btnClose view as the click listener above. fadeCloseIcon fades it while the grid
        // opens or closes.
        closeIcon = (ImageView) findViewById(R.id.btnClose);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("公开课");
        searchButton = (ImageView) findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(this);
        multiSelectButton = (Button)findViewById(R.id.btn_multi_select);
        multiSelectButton.setOnClickListener(this);
        
        expandView = findViewById(R.id.expand_region);
        expandView.setOnClickListener(this);
        selectedCataText = (TextView)findViewById(R.id.selected_cata);
        
        homeButton = (Button) findViewById(R.id.btnBack);
        homeButton.setText("首页");
        homeButton.setVisibility(View.VISIBLE);
        homeButton.setOnClickListener(this);
        
        selectionBar = (RelativeLayout) findViewById(R.id.selection_bar);
        countButton = (Button) findViewById(R.id.btnDownloadAll);
        // Needs countButton from the line above. It starts the label at a count of 0.
        updateCountText(0);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        
        countButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The expand region gets a touch listener as well as the click listener set earlier.
        expandView.setOnTouchListener(new GridTouchListener(this));
    }
    
    private void loadCatalog() {
        Logger.info(TAG, "loadCata " + new Date().toLocaleString());
        
        // Drops any task still running, so only the newest load reports to this activity.
        cancelCataTask();
        
        cataTask = new CatalogLoadTask2();
        cataTask.setListener(this);
        cataTask.execute();
    }
    
    @Override
    protected void onDestroy() {
        if (courseFragment != null) {
            // commitAllowingStateLoss allows the removal while the activity is being destroyed,
            // after its state may already have been saved.
            getSupportFragmentManager().beginTransaction().remove(courseFragment).commitAllowingStateLoss();
        }
        super.onDestroy();

        Logger.info(TAG, "onDestroy");
        
        // Clearing the task's listener keeps a late onUpdateProgress or onPostExecute from
        // touching this destroyed activity.
        cancelCataTask();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        Logger.info(TAG, "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume");
    }
    
    /**
     * Cancels the task only if it is unfinished, but always detaches the listener and drops the
     * reference.
     */
    private void cancelCataTask() {
        if(cataTask != null) {
            if(!cataTask.isFinished())
                cataTask.cancel(true);
            cataTask.setListener(null);
            cataTask = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        
        if (id == R.id.btnBack) {
            hideCata();
            finish();
        } else if (id == R.id.expand_region) {
            // There are three outcomes. With real categories loaded, the tap toggles the grid.
            // With only the "all" entry (size 1, meaning failure or no data), it reloads. If
            // nothing has loaded yet, it shows a toast.
            if(catalogLoaded) {
                boolean valid = cataList.size() > 1;
                if(valid) {/*have more items */
                    if(cataExpanded)
                        hideCata();
                    else
                        showCata();
                } else {/*none or error*/
                    // Clearing catalogLoaded blocks more taps until the reload ends.
                    // initialLoad=false makes onPostExecute open the grid or report failure.
                    catalogLoaded = false;
                    initialLoad = false;
                    loadCatalog();
                }
            } else {
                ToastUtil.show(this, R.string.catalog_loading);
            }
        } else if (id == R.id.btnSearch) {
            hideCata();
            
            Logger.debug(TAG, "btnSearch onclick");
            Intent searchIntent = new Intent(OpenCourseActivity.this, OpenCourseSearchActivity.class);
            searchIntent.putExtra("channel", 6);
            // Request code 0 matches the check in onActivityResult.
            startActivityForResult(searchIntent, 0);
        } else if (id == R.id.btn_multi_select) {
            // Does nothing when the fragment reports nothing that can be selected.
            if(!courseFragment.canSelect()) {
                return;
            }
            setSelectMode(true);
            if(currentTab == 2)
                courseFragment.setSelectCallback(new CourseSelectCallback(this));
        } else if (id == R.id.btnClose) {
            hideCata();
        } else if (id == R.id.btnCancel) {
            // Cancel leaves whichever mode belongs to the current tab.
            if(currentTab == 2) {/*选择模式*/
                setSelectMode(false);
            } else if(currentTab == 3) {/*编辑模式*/
                setBottomMode(false);
            }
        } else if (id == R.id.btnDownloadAll) {
            // The count button selects all on tab 2 and deselects all on tab 3.
            if(currentTab == 2) {/*选择模式*/
                courseFragment.selectAll();
            } else if(currentTab == 3) {/*编辑模式*/
                courseFragment.deselectAll();
            }
        }
    }

    /**
     * Entering select mode hides the multi-select button, home and title and shows the selection
     * bar; leaving reverses this. The flag is also passed to the fragment.
     */
    void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        
        courseFragment.setSelectMode(selectMode);
        multiSelectButton.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        selectionBar.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        homeButton.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        titleView.setVisibility(selectMode ? View.GONE : View.VISIBLE);
    }

    /**
     * Counterpart for edit mode. It tells the fragment only when edit mode is being left, and it
     * leaves multiSelectButton alone.
     */
    void setBottomMode(boolean editMode) {
        this.selectMode = editMode;
        
        if(!editMode)
            courseFragment.setEditMode(editMode);
        
        selectionBar.setVisibility(editMode ? View.VISIBLE : View.GONE );
        homeButton.setVisibility(editMode ? View.GONE : View.VISIBLE );
        
        titleView.setVisibility(editMode ? View.GONE : View.VISIBLE );
    }
    
    void updateCountText(int count) {
        // count_selected is a format pattern; for a count of 3 the number 3 is put in place of its
        // placeholder.
        String pattern = getResources().getString(R.string.count_selected);
        countButton.setText(String.format(pattern, count));
    }
    
    /**
     * Fades the close icon in, makes the grid visible and slides it in from the bottom.
     */
    private void showCata() {
        if(!cataExpanded){
            fadeCloseIcon(true);
            cataExpanded = true;
            cataGrid.setVisibility(View.VISIBLE);
            Animation showAnim = AnimationUtils.loadAnimation(this, R.anim.flipin_from_bottom);
            cataGrid.startAnimation(showAnim);
        }
    }
    
    private void hideCata() {
        if(cataExpanded){
            // The flag is cleared before the animation starts, so repeated calls while it plays do
            // nothing. This method never changes the grid's visibility itself.
            cataExpanded = false;
            fadeCloseIcon(false);
            Animation hideAnim = AnimationUtils.loadAnimation(this, R.anim.flipout_to_bottom);
            hideAnim.setAnimationListener(new HideAnimationListener(this));
            cataGrid.startAnimation(hideAnim);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the search screen's result. Request code 0 with RESULT_OK and non-null data
        // resets the selector to "all catalogs" at adapter position 0, then searches for the
        // keyword.
        if(requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if(data != null) {
                String keyWord = data.getStringExtra("keyWord");
                selectedCataText.setText(R.string.course_all_catalogs);
                cataAdapter.select(0);
                courseFragment.search(keyWord);
            }
        }
    }

    /**
     * Plays a 500 ms alpha fade on the close icon: 0 to 1 when the grid opens, 1 to 0 when it
     * closes.
     */
    private void fadeCloseIcon(boolean expand) {
        if(expand) {
            AlphaAnimation fadeAnim = new AlphaAnimation(0, 1);
            fadeAnim.setDuration(500);
            fadeAnim.setAnimationListener(new FadeInListener(this));
            closeIcon.startAnimation(fadeAnim);
        } else {
            AlphaAnimation fadeAnim = new AlphaAnimation(1, 0);
            fadeAnim.setDuration(500);
            fadeAnim.setAnimationListener(new FadeOutListener(this));
            closeIcon.startAnimation(fadeAnim);
        }
    }
    
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
    }
    
    @Override
    public void onBackPressed() {
        // Back first leaves the active mode. If selectMode is set while currentTab is neither 2
        // nor 3, back does nothing.
        if(selectMode) {
            if(currentTab == 2) {/*选择模式*/
                setSelectMode(false);
            } else if(currentTab == 3) {/*编辑模式*/
                setBottomMode(false);
            }
        } else {
            super.onBackPressed();
        }
    }
    
    @Override
    public void onPageChanged(int tab) {
        // Leaves the mode that belongs to the previous tab before currentTab changes.
        if(selectMode) {
            if(currentTab == 2) {/*选择模式*/
                setSelectMode(false);
            } else if(currentTab == 3) {/*编辑模式*/
                setBottomMode(false);
            }
        }
        
        currentTab = tab;
        // Tab 1 swaps the title for the category selector and search button. Only tab 2 shows the
        // multi-select button.
        boolean catalogTab = tab == 1;
        titleView.setVisibility(catalogTab ? View.GONE : View.VISIBLE);
        expandView.setVisibility(catalogTab ? View.VISIBLE : View.GONE);
        searchButton.setVisibility(catalogTab ? View.VISIBLE : View.GONE);
        boolean courseTab = tab == 2;
        multiSelectButton.setVisibility(courseTab ? View.VISIBLE : View.GONE);
        
        // On any tab except 3, a fragment with items forces edit mode off. setBottomMode(false)
        // makes the title visible, so tab 1 hides it again.
        if(tab != 3) {
            if(courseFragment.hasItems()){
                setBottomMode(false);
                if(tab == 1)
                    titleView.setVisibility(View.GONE);
            }
        }
        if(tab == 3)
            courseFragment.setCatalogCallback(new CatalogCallback(this));
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Position 0 is the "all" entry, so tapping it calls loadCourse with id -1.
        NamedInfo item = (NamedInfo) cataAdapter.getItem(position);
        selectedCataText.setText(item.getName());
        hideCata();
        cataAdapter.select(position);

        courseFragment.loadCourse(item.getId());
    }

    @Override
    public void onPreExecute() {
        // Every load starts from a list holding only the "all" entry.
        cataList.clear();
        addAllItem();
        cataAdapter.notifyDataSetChanged();
    }
    
    private void addAllItem() {
        NamedInfo allNamedInfo = new NamedInfo();
        allNamedInfo.setId(-1);
        allNamedInfo.setName("全部");
        cataList.add(allNamedInfo);
    }

    @Override
    public void onPostExecute(Object result) {
        // The result argument is ignored, because categories were already added in
        // onUpdateProgress.
        catalogLoaded = true;
        
        if(!initialLoad) {/*手动点击打开列表*/
            boolean valid = cataList.size() > 1;
            if(valid) {/* 有内容 */
                showCata();
            } else {/*失败或没有内容*/
                ToastUtil.show(this, "获取讲堂分类信息失败");
            }
        }
    }

    @Override
    public void onUpdateProgress(Object result) {
        /*逐个添加*/
        NamedInfo info = (NamedInfo)result;
        // Each progress value is one NamedInfo, added and shown right away.
        cataList.add(info);
        cataAdapter.notifyDataSetChanged();
    }
}
