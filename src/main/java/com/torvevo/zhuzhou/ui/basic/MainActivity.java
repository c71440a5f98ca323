/*
 * Hosts the app's five-tab main screen: a MyViewPager filled by TabPagerAdapter and driven by a
 * TabLayout whose tabs use custom views. Selecting a tab moves the pager without animation and
 * restyles the old and new tab through TabViewHolder. For the home and composite tabs, it also
 * points the back key at that tab's fragment, which the adapter caches as it creates it. A back
 * press the bound listener does not consume needs a second press within two seconds to finish the
 * activity. Destroying the activity stops RadioService. The activity also runs the update agent
 * and reports resume and pause to MobclickAgent.
 */
package com.torvevo.zhuzhou.ui.basic;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvevo.update.TorvevoUpdateAgent;
import com.torvevo.zhuzhou.R;
import com.torvevo.zhuzhou.common.ConfigKeep;
import com.torvevo.zhuzhou.ui.attention.AttentionFragment;
import com.torvevo.zhuzhou.ui.base.BaseActivity;
import com.torvevo.zhuzhou.ui.base.BaseFragment;
import com.torvevo.zhuzhou.ui.composite.CompositeFragment;
import com.torvevo.zhuzhou.ui.home.HomeFragment;
import com.torvevo.zhuzhou.ui.player.RadioService;
import com.torvevo.zhuzhou.ui.user.UserMainFragment;
import com.torvevo.zhuzhou.ui.video.fragment.VideoFragment;
import com.torvevo.zhuzhou.view.MyViewPager;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements AisenActivityHelper.EnableSwipeback {
    /**
     * Array order defines the tab positions: the TAB_* constants index into it, and TAB_COUNT is
     * 5.
     */
    public static final String[] tabTitles = {"首页", "悦读", "视听", "关注", "我"};
    public static final int TAB_COUNT = tabTitles.length;
    private static final int TAB_HOME = 0;
    private static final int TAB_COMPOSITE = 1;
    private static final int TAB_BAOLIAO = 2;
    private static final int TAB_DISCOVER = 3;
    private static final int TAB_ME = 4;
    /**
     * Assigned only in TabPagerAdapter.getItem and null until then, so bindBackEvent can hand a
     * null listener to setOnClickBackKeyListener.
     */
    private CompositeFragment compositeFragment;
    private HomeFragment homeFragment;
    /**
     * Starts at 0 to match the home tab, which init marks as checked.
     */
    private int lastSelectedTabPosition = 0;

    @ViewInject(R.id.main_view_pager)
    private MyViewPager viewPager;
    @ViewInject(R.id.main_tab_layout)
    private TabLayout tabLayout;
    @ViewInject(R.id.main_bottom_layout)
    private ViewGroup bottomLayout;

    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {

            // Runs before restyling, so the back key follows the new tab from this point on.
            bindBackEvent(tab);

            // onTabUnselected is empty, so the previously selected tab is unstyled here through
            // the stored position.
            TabLayout.Tab lastTab = tabLayout.getTabAt(lastSelectedTabPosition);
            setCheckedState(lastTab, false);

            // Passing false switches pages without a smooth scroll.
            viewPager.setCurrentItem(tab.getPosition(), false);
            setCheckedState(tab, true);
            // Read back from the TabLayout rather than the tab, so the next selection unstyles
            // whatever the layout reports as current.
            lastSelectedTabPosition = tabLayout.getSelectedTabPosition();

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init dereferences viewPager, tabLayout and the fragment manager, so it runs after the
        // base class has created the activity.
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so the analytics library sees each
        // foreground session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void init() {
        TorvevoUpdateAgent.update(this); //自动升级功能

        // Swiping is switched off, so pages change through the tab listener below.
        viewPager.setCanScroll(false);
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(tabPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(tabPagerAdapter);

        // Installed after setupWithViewPager. onTabSelected moves the pager itself with
        // setCurrentItem.
        tabLayout.setOnTabSelectedListener(onTabSelectedListener);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null)
                tab.setCustomView(tabPagerAdapter.getTabView(i));
            // The first tab is already selected before this listener exists and fires no
            // onTabSelected, so its checked styling is applied by hand.
            if (i == TAB_HOME)
                setCheckedState(tab, true);
        }
    }

    public void showBottomLayout() {
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * GONE, unlike INVISIBLE, also removes the bar from layout.
     */
    public void hideBottomLayout() {
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * 绑定backEvent到某个fragment
     *
     * @param tab
     */
    private void bindBackEvent(TabLayout.Tab tab) {
        // Only the home and composite positions rebind the listener. Going from home to the video
        // tab, for example, leaves homeFragment handling the back key.
        if (tab.getPosition() == TAB_HOME)
            setOnClickBackKeyListener(homeFragment);
        else if (tab.getPosition() == TAB_COMPOSITE)
            setOnClickBackKeyListener(compositeFragment);
    }

    /**
     * A fresh holder is injected onto the tab's existing custom view on every call. The tab must
     * carry a view from getTabView, or the holder's fields have nothing to bind to.
     */
    private void setCheckedState(TabLayout.Tab tab, boolean isChecked) {
        View view = tab.getCustomView();
        TabViewHolder holder = new TabViewHolder();
        x.view().inject(holder, view);
        holder.setChecked(isChecked, tab.getPosition());
    }

    @Override
    public boolean canSwipe() {
        // Returns true unconditionally to the swipe-back helper.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // True tells the framework the key was handled. Only non-back keys take the super result.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (onClickBackKeyListener != null) {
                boolean isIntercept = onClickBackKeyListener.onClickBackKey();
                // A listener returning true consumes the press, so the exit logic is skipped.
                if (isIntercept)
                    return result;
            }

            // exitTime starts at 0, so the first back press always shows the toast. A press at t
            // shows the toast, and one at t+1500 ms finishes; a second press at t+2500 ms shows
            // the toast again and resets exitTime.
            if (System.currentTimeMillis() - exitTime > 2000) {
                showToast("再按一次退出");
                exitTime = System.currentTimeMillis();
            } else finish();
        } else
            result = super.onKeyDown(keyCode, event);

        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent intent = new Intent(this, RadioService.class);
        // Stops the service so it is not left running once the main screen is destroyed.
        stopService(intent);
    }

    private long exitTime = 0;

    /**
     * FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for that
     * position, so the cached homeFragment and compositeFragment are the instances created here.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            if (position == TAB_HOME) {
                //首页
                homeFragment = new HomeFragment();
                // Home is the initial tab, so its back handler is bound as soon as it is created,
                // before any tab selection occurs.
                setOnClickBackKeyListener(homeFragment);
                fragment = homeFragment;
            } else if (position == TAB_COMPOSITE) {
                //悦读
                compositeFragment = new CompositeFragment();
                fragment = compositeFragment;
            } else if (position == TAB_BAOLIAO) {
                //视听
                fragment = new VideoFragment();
            } else if (position == TAB_DISCOVER) {
                //关注
                fragment = new AttentionFragment();
            } else if (position == TAB_ME) {
                //我
                fragment = new UserMainFragment();
            } else {
                //未开放模块
                fragment = new EmptyFragment();
            }
            return fragment;
        }

        /**
         * Only the "me" page is passed to super, which detaches it when it leaves the pager
         * window. The other pages skip super and stay attached when scrolled out.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position == TAB_ME)
                super.destroyItem(container, position, object);
        }

        public View getTabView(int position) {
            // Inflated with a null parent because TabLayout adopts it as the tab's custom view.
            // Icons here match the unchecked branch of setChecked.
            View view = getLayoutInflater().inflate(R.layout.main_tab_item, null);
            TabViewHolder holder = new TabViewHolder();
            x.view().inject(holder, view);
            holder.tabTitle.setText(tabTitles[position]);
            switch (position) {
                case TAB_HOME:
                    holder.tabIcon.setImageResource(R.mipmap.icon_home);
                    break;

                case TAB_COMPOSITE:
                    holder.tabIcon.setImageResource(R.mipmap.icon_news);
                    break;

                case TAB_BAOLIAO:
                    holder.tabIcon.setImageResource(R.mipmap.icon_baoliao);
                    break;

                case TAB_DISCOVER:
                    holder.tabIcon.setImageResource(R.mipmap.icon_discover);
                    break;

                case TAB_ME:
                    holder.tabIcon.setImageResource(R.mipmap.icon_me);
                    break;
            }
            return view;
        }
    }

    /**
     * Fields are filled by x.view().inject from the main_tab_item layout. The inner class uses the
     * activity's context and resources.
     */
    public class TabViewHolder {
        @ViewInject(R.id.main_tab_title)
        public TextView tabTitle;
        @ViewInject(R.id.main_tab_icon)
        public ImageView tabIcon;

        /**
         * Checked tabs take the title colour from the theme attribute and an icon variant matching
         * the stored theme style. Unchecked tabs return to the normal colour and the base icon,
         * the same ones getTabView sets.
         */
        public void setChecked(boolean isChecked, int position) {
            if (isChecked) {
                TypedValue typedValue = new TypedValue();
                // resolveRefs is true, so resourceId names the colour resource the attribute
                // points to.
                context.getTheme().resolveAttribute(R.attr.theme_color, typedValue, true);
                tabTitle.setTextColor(getResources().getColor(typedValue.resourceId));
                // theme_color holds a style resource id. If it matches none of AppTheme,
                // AppTheme_blue or AppTheme_yellow, the icon is left unchanged.
                int theme_color  = ConfigKeep.getThemeStyle(R.style.AppTheme_blue);
                switch (position) {
                    case TAB_HOME:
                        if (R.style.AppTheme == theme_color)
                            tabIcon.setImageResource(R.mipmap.icon_home_selected);
                        else if (R.style.AppTheme_blue == theme_color)
                            tabIcon.setImageResource(R.mipmap.icon_home_selected_blue);
                        else if (R.style.AppTheme_yellow == theme_color)
                            tabIcon.setImageResource(R.mipmap.icon_home_selected_yellow);
                        break;

                    case TAB_COMPOSITE:
                        if (R.style.AppTheme == theme_color)
                            tabIcon.setImageResource(R.mipmap.icon_news_selected);
                        else if (R.style.AppTheme_blue == theme_color)
                            tabIcon.setImageResource(R.mipmap.icon_news_selected_blue);
                        else if (R.style.AppTheme_yellow == theme_color)
                            tabIcon.setImageResource(R.mipmap.icon_news_selected_yellow);
                        break;
                    // This tab's unchecked icon is icon_baoliao, but its checked icons are the
                    // icon_video_selected variants.
                    case TAB_BAOLIAO:
                        if (R.style.AppTheme == theme_color)
                            tabIcon.setImageResource(R.mipmap.icon_video_selected);
                        else if (R.style.AppTheme_blue == theme_color)
                            tabIcon.setImageResource(R.mipmap.icon_video_selected_blue);
                        else if (R.style.AppTheme_yellow == theme_color)
                            tabIcon.setImageResource(R.mipmap.icon_video_selected_yellow);
                        break;

                    case TAB_DISCOVER:
                        if (R.style.AppTheme == theme_color)
                            tabIcon.setImageResource(R.mipmap.icon_discover_selected);
                        else if (R.style.AppTheme_blue == theme_color)
                            tabIcon.setImageResource(R.mipmap.icon_discover_selected_blue);
                        else if (R.style.AppTheme_yellow == theme_color)
                            tabIcon.setImageResource(R.mipmap.icon_discover_selected_yellow);
                        break;

                    case TAB_ME:
                        if (R.style.AppTheme == theme_color)
                            tabIcon.setImageResource(R.mipmap.icon_me_selected);
                        else if (R.style.AppTheme_blue == theme_color)
                            tabIcon.setImageResource(R.mipmap.icon_me_selected_blue);
                        else if (R.style.AppTheme_yellow == theme_color)
                            tabIcon.setImageResource(R.mipmap.icon_me_selected_yellow);
                        break;
                }
            } else {
                // Restores the fixed normal text colour, which does not depend on the theme.
                tabTitle.setTextColor(getResources().getColor(R.color.main_tab_text_color_normal));
                switch (position) {
                    case TAB_HOME:
                        tabIcon.setImageResource(R.mipmap.icon_home);
                        break;

                    case TAB_COMPOSITE:
                        tabIcon.setImageResource(R.mipmap.icon_news);
                        break;

                    case TAB_BAOLIAO:
                        tabIcon.setImageResource(R.mipmap.icon_baoliao);
                        break;

                    case TAB_DISCOVER:
                        tabIcon.setImageResource(R.mipmap.icon_discover);
                        break;

                    case TAB_ME:
                        tabIcon.setImageResource(R.mipmap.icon_me);
                        break;
                }
            }
        }
    }
}
