/*
 * Drives the player screen's side menu, channel switching and EPG views from remote-control keys.
 * remoteController is the entry point: it routes each handled key by whether the menu overlay is
 * visible, which top-level option (live TV, EPG, VOD) is active and which submenu has focus, and
 * these two IDs plus the shared channel list hold the navigation state. Digit and up/down keys on
 * a hidden menu build a channel number that a one-second CountDownTimer commits through the Player
 * once input pauses, while a five-second timer hides the open menu unless setUserTouched reports
 * activity. setChannelsList, setChannelsAdapter, setChannelsRecyclerView, setEpgSchema and
 * setPlayer must be called before the key paths that use them, since the constructor leaves those
 * fields null. The Menuable callbacks update the VOD category heading and resync the channel list.
 */
package io.calvelin.tvquality.services.player;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.calvelin.tvquality.R;
import io.calvelin.tvquality.adapters.ChannelsAdapter;
import io.calvelin.tvquality.entities.Channel;
import io.calvelin.tvquality.entities.GanreCategory;
import io.calvelin.tvquality.entities.VodCategory;
import io.calvelin.tvquality.helpers.Constants;
import io.calvelin.tvquality.services.player.epg.EPG;
import io.calvelin.tvquality.services.player.epg.domain.EPGEvent;

import java.util.ArrayList;

public class MenuService implements Menuable{
    //Submenus
    private static final int LIVE_TV_SUBMENU = 1;
    private static final int EPG_SUBMENU = 2;
    private static final int VOD_SUBMENU = 3;
    private static final int NONE_SUBMENU = 0;

    //Menu Options
    public static final int LIVE_TV_MENU_OPTION = 1;
    public static final int EPG_MENU_OPTION = 2;
    public static final int VOD_MENU_OPTION = 3;

    /**
     * Together with ACTIVE_SUBMENU this pair decides what each arrow, OK and BACK key does in
     * remoteController.
     */
    private int ACTIVE_MENU_OPTION; // Gets assigned on selectMenuOption method
    private int ACTIVE_SUBMENU; // Gets assigned on selectSubMenu method
    /**
     * Channel number, not list index; the wrap in channelNext and channelPrevious treats numbers
     * as running from 1 to the list size.
     */
    private int currentChannel; // Keeps last active selected channel

    //Context
    private Context context;
    private Activity activity;
    private Player player;

    //Menu Views
    private LinearLayout menuOverlayLayout;
    private LinearLayout layoutMenu;
    private LinearLayout liveTvSubMenulayout;
    private LinearLayout vodSubMenulayout;
    private LinearLayout layoutVodCatalog;
    private LinearLayout layoutEpg;
    //Buttons of each menu option
    private LinearLayout btnLivetv;
    private LinearLayout btnEpg;
    private LinearLayout btnVod;
    //Texts of each menu option
    private TextView txtLiveTV;
    private TextView txtEpg;
    private TextView txtVod;
    //Active Border indicator
    private LinearLayout activeBorderLiveTv;
    private LinearLayout activeBorderEpg;
    private LinearLayout activeBorderVod;
    private LinearLayout layoutEpgDetails;
    //Live Tv - Change Channel by number input text
    private TextView txtChannelNumberSelected;
    private LinearLayout layoutChannelNumber;
    /**
     * Set to false right after a digit or up/down key; the channel timer's first finish only flips
     * it back to true and restarts, so the change is committed on the second finish without new
     * input.
     */
    private boolean canChange;
    private ArrayList<Channel> channelsList;
    private InfoBar infoBar;
    private EpgDetails epgDetails;
    private EpgSchema epgSchema;
    private CountDownTimer timer;
    private RecyclerView channelsRecyclerView;
    private ChannelsAdapter channelsAdapter;
    //Vod Menu
    private TextView txtVodCategoryName;
    private RecyclerView ganreCategoriesRecyclerView;
    private ArrayList<GanreCategory> ganreCategories;
    private Fetchable fetchable;
    private EPG epg;
    private ImageView imgEpgBanner;
    /**
     * Read by the menu timer: a touch reported through setUserTouched postpones auto-hide by one
     * more five-second run, and isMenuHidden stops the timer from rescheduling once the menu is
     * gone.
     */
    private boolean userTouched;
    private boolean isMenuHidden;
    private CountDownTimer menuTimer;

    /**
     * Only stores the views and collaborators; the channel list, adapter, recycler view, EPG
     * schema and player come later through setters. The info bar and typed channel number start
     * hidden, and live TV starts as the active option.
     */
    public MenuService(Activity activity, Context context, LinearLayout menuOverlayLayout, LinearLayout layoutMenu, LinearLayout liveTvSubMenulayout, LinearLayout vodSubMenulayout, LinearLayout layoutVodCatalog, LinearLayout layoutEpg, LinearLayout btnLivetv, LinearLayout btnEpg, LinearLayout btnVod, TextView txtLiveTV, TextView txtEpg, TextView txtVod, LinearLayout activeBorderLiveTv, LinearLayout activeBorderEpg, LinearLayout activeBorderVod, LinearLayout layoutEpgDetails, TextView txtChannelNumberSelected, LinearLayout layoutChannelNumber, InfoBar infoBar, EpgDetails epgDetails, TextView txtVodCategoryName, RecyclerView ganreCategoriesRecyclerView, Fetchable fetchable, EPG epg, ImageView imgEpgBanner) {
        this.activity = activity;
        this.context = context;
        this.menuOverlayLayout = menuOverlayLayout;
        this.layoutMenu = layoutMenu;
        this.liveTvSubMenulayout = liveTvSubMenulayout;
        this.vodSubMenulayout = vodSubMenulayout;
        this.layoutVodCatalog = layoutVodCatalog;
        this.layoutEpg = layoutEpg;
        this.btnLivetv = btnLivetv;
        this.btnEpg = btnEpg;
        this.btnVod = btnVod;
        this.txtLiveTV = txtLiveTV;
        this.txtEpg = txtEpg;
        this.txtVod = txtVod;
        this.activeBorderLiveTv = activeBorderLiveTv;
        this.activeBorderEpg = activeBorderEpg;
        this.activeBorderVod = activeBorderVod;
        this.layoutEpgDetails = layoutEpgDetails;
        this.txtChannelNumberSelected = txtChannelNumberSelected;
        this.layoutChannelNumber = layoutChannelNumber;
        canChange = true;
        currentChannel = 1;
        this.infoBar = infoBar;
        this.epgDetails = epgDetails;
        this.txtVodCategoryName = txtVodCategoryName;
        this.ganreCategoriesRecyclerView = ganreCategoriesRecyclerView;
        this.fetchable = fetchable;
        this.epg = epg;
        this.imgEpgBanner = imgEpgBanner;
        this.infoBar.hideInfoBar();

        // With a one-second run and a two-second interval, onTick does nothing useful and onFinish
        // fires about one second after start. Example: typing 1 then 2 leaves "12"; the next
        // finish sees canChange false, sets it true and restarts, and the finish one second after
        // that calls callChangeChannel with 12.
        timer = new CountDownTimer(1000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Nothing here
            }

            @Override
            public void onFinish() {
                if (canChange)
                    callChangeChannel();
                else {
                    canChange = true;
                    startTimerForChangeChannel();
                }
            }
        };

        hideChannelNumber();

        userTouched = false;
        isMenuHidden = false;
        // player is still null here, and liveTvSelected checks for null before touching it.
        selectMenuOption(LIVE_TV_MENU_OPTION);
        ACTIVE_SUBMENU = NONE_SUBMENU;

        // Auto-hide: five seconds after start the menu closes unless a touch was reported since
        // the last run; a touch clears the flag and buys another five seconds. Example: a touch at
        // second three keeps the menu at second five and closes it at second ten if nothing else
        // happens.
        menuTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (!userTouched && !isMenuHidden) hideMenu();
                else {
                    userTouched = false;
                    if (!isMenuHidden) startMenuHiddingTimer();
                }
            }
        };
    }

    public RecyclerView getChannelsRecyclerView() {
        return channelsRecyclerView;
    }

    public void setChannelsRecyclerView(RecyclerView channelsRecyclerView) {
        this.channelsRecyclerView = channelsRecyclerView;
    }

    public ChannelsAdapter getChannelsAdapter() {
        return channelsAdapter;
    }

    public void setChannelsAdapter(ChannelsAdapter channelsAdapter) {
        this.channelsAdapter = channelsAdapter;
    }

    public ArrayList<GanreCategory> getGanreCategories() {
        return ganreCategories;
    }

    public void setGanreCategories(ArrayList<GanreCategory> ganreCategories) {
        this.ganreCategories = ganreCategories;
    }

    /**
     * Adopts the list by reference and sets currentChannel to the number of the selected channel;
     * if several are selected the last one wins, and if none is, currentChannel keeps its old
     * value.
     */
    public void setChannelsList(ArrayList<Channel> channelsList) {
        this.channelsList = channelsList;

        for(int i = 0; i < this.channelsList.size(); i++)
            if(this.channelsList.get(i).isSelected()) this.currentChannel = this.channelsList.get(i).getNumber();
    }

    public ArrayList<Channel> getChannelsList() {
        return this.channelsList;
    }

    public int getCurrentChannel() {
        return currentChannel;
    }

    public InfoBar getInfoBar() {
        return infoBar;
    }

    public void setInfoBar(InfoBar infoBar) {
        this.infoBar = infoBar;
    }

    public EpgDetails getEpgDetails() {
        return epgDetails;
    }

    public void setEpgDetails(EpgDetails epgDetails) {
        this.epgDetails = epgDetails;
    }

    public void setEpgSchema(EpgSchema epgSchema) {
        this.epgSchema = epgSchema;
    }

    public void setCurrentChannel(int currentChannel) {
        this.currentChannel = currentChannel;
    }

    public void setUserTouched(boolean userTouched) {
        this.userTouched = userTouched;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    // Various
    public void selectMenuOption(int menuOptionId){
        switch (menuOptionId) {
            case LIVE_TV_MENU_OPTION:
                liveTvSelected();
                break;
            case EPG_MENU_OPTION:
                epgSelected();
                break;
            case VOD_MENU_OPTION:
                vodSelected();
                break;
            default:
                break;
        }
    }

    /**
     * Visibility is judged only by the overlay layout, which showMenu and hideMenu toggle together
     * with the menu layout.
     */
    public boolean isVisible() {
        return menuOverlayLayout.getVisibility() == View.VISIBLE;
    }

    public void changeMenuVisibility() {
        if (!isVisible()) showMenu();
        else hideMenu();
    }

    /**
     * Refreshes current EPG data and clears the details panel and info bar so only the menu shows.
     * The option's content panel is reopened for VOD and EPG, and a remembered submenu is
     * re-entered through selectSubMenu, which for live TV hovers the playing channel again. Ends
     * by restarting the auto-hide timer with a fresh touch flag.
     */
    public void showMenu() {
        //Hide any other layouts
        fetchable.fetchCurrentEpgData();
        layoutEpgDetails.setVisibility(View.GONE);
        infoBar.hideInfoBar();
        //End

        menuOverlayLayout.setVisibility(View.VISIBLE);
        layoutMenu.setVisibility(View.VISIBLE);
        if (ACTIVE_MENU_OPTION == VOD_MENU_OPTION) layoutVodCatalog.setVisibility(View.VISIBLE);
        if (ACTIVE_MENU_OPTION == EPG_MENU_OPTION) {
            layoutEpg.setVisibility(View.VISIBLE);
            epgSchema.checkSyncData();
        }
        if (ACTIVE_SUBMENU != NONE_SUBMENU) selectSubMenu(ACTIVE_SUBMENU);

        userTouched = false;
        isMenuHidden = false;
        startMenuHiddingTimer();
    }

    /**
     * Hides every menu panel but keeps ACTIVE_MENU_OPTION and ACTIVE_SUBMENU, so the next showMenu
     * returns to the same place; cancelling menuTimer stops a pending auto-hide.
     */
    public void hideMenu() {
        menuOverlayLayout.setVisibility(View.GONE);
        layoutMenu.setVisibility(View.GONE);
        layoutVodCatalog.setVisibility(View.GONE);
        layoutEpg.setVisibility(View.GONE);
        isMenuHidden = true;
        menuTimer.cancel();
    }

    /**
     * Fills the details panel from one programme and closes the menu so the panel is the only
     * overlay left.
     */
    public void showEpgDetails(EPGEvent epgEvent) {
        epgDetails.setEpgDetails(epgEvent);
        infoBar.hideInfoBar();
        hideMenu();
        layoutEpgDetails.setVisibility(View.VISIBLE);
    }

    /**
     * Variant for a channel: requests fresh current EPG data first, then shows that channel's
     * details with the menu and info bar closed.
     */
    public void showEpgDetails(Channel channel) {
        fetchable.fetchCurrentEpgData();
        epgDetails.setEpgDetails(channel);
        infoBar.hideInfoBar();
        hideMenu();
        layoutEpgDetails.setVisibility(View.VISIBLE);
    }

    public boolean isEpgDetailsVisible() {
        return layoutEpgDetails.getVisibility() == View.VISIBLE;
    }

    public void closeEpgDetails() {
        layoutEpgDetails.setVisibility(View.GONE);
    }

    /**
     * Called by showMenu and by the timer itself when it needs another five-second run.
     */
    public void startMenuHiddingTimer() {
        menuTimer.start();
    }

    // PRIVATE METHODS
    private void liveTvSelected() {
        // Switch back to the live TV player
        if (player != null && player.ACTIVE_PLAYER == player.VOD_PLAYER) {
            player.releasePlayer();
            player.initLiveTvPlayer();
        }
        //Hide layout of EpgDetails
        layoutEpgDetails.setVisibility(View.GONE);
        // Live TV shows its channel submenu and hides the VOD submenu, catalog and EPG grid.
        ACTIVE_MENU_OPTION = LIVE_TV_MENU_OPTION;
        liveTvSubMenulayout.setVisibility(View.VISIBLE);
        vodSubMenulayout.setVisibility(View.GONE);
        layoutVodCatalog.setVisibility(View.GONE);
        layoutEpg.setVisibility(View.GONE);

        // The active button gets the drawable background while the other two get a plain color;
        // text and border colors follow the same active/inactive split, and epgSelected and
        // vodSelected mirror this for their own button.
        btnLivetv.setBackground(context.getResources().getDrawable(R.drawable.main_menu_active_bg));
        btnEpg.setBackgroundColor(context.getResources().getColor(R.color.main_menu_inactive_btn_bg));
        btnVod.setBackgroundColor(context.getResources().getColor(R.color.main_menu_inactive_btn_bg));
        txtLiveTV.setTextColor(context.getResources().getColor(R.color.main_menu_active_color));
        txtEpg.setTextColor(context.getResources().getColor(R.color.main_menu_inactive_color));
        txtVod.setTextColor(context.getResources().getColor(R.color.main_menu_inactive_color));
        activeBorderLiveTv.setBackgroundColor(context.getResources().getColor(R.color.active_border_color));
        activeBorderEpg.setBackgroundColor(context.getResources().getColor(R.color.inactive_border_color));
        activeBorderVod.setBackgroundColor(context.getResources().getColor(R.color.inactive_border_color));
    }

    private void epgSelected() {
        // Switch back to the live TV player
        if (player.ACTIVE_PLAYER == player.VOD_PLAYER) {
            player.releasePlayer();
            player.initLiveTvPlayer();
        }
        // The EPG schema is asked to check its data sync each time EPG is chosen, not only when
        // the menu opens.
        epgSchema.checkSyncData();
        ACTIVE_MENU_OPTION = EPG_MENU_OPTION;
        // INVISIBLE keeps the live TV submenu's space in the layout while EPG is shown, unlike
        // GONE used for the VOD panels.
        liveTvSubMenulayout.setVisibility(View.INVISIBLE);
        vodSubMenulayout.setVisibility(View.GONE);
        layoutVodCatalog.setVisibility(View.GONE);
        layoutEpg.setVisibility(View.VISIBLE);


        btnLivetv.setBackgroundColor(context.getResources().getColor(R.color.main_menu_inactive_btn_bg));
        btnEpg.setBackground(context.getResources().getDrawable(R.drawable.main_menu_active_bg));
        btnVod.setBackgroundColor(context.getResources().getColor(R.color.main_menu_inactive_btn_bg));
        txtLiveTV.setTextColor(context.getResources().getColor(R.color.main_menu_inactive_color));
        txtEpg.setTextColor(context.getResources().getColor(R.color.main_menu_active_color));
        txtVod.setTextColor(context.getResources().getColor(R.color.main_menu_inactive_color));
        activeBorderLiveTv.setBackgroundColor(context.getResources().getColor(R.color.inactive_border_color));
        activeBorderEpg.setBackgroundColor(context.getResources().getColor(R.color.active_border_color));
        activeBorderVod.setBackgroundColor(context.getResources().getColor(R.color.inactive_border_color));

        // Picasso loads the banner image asynchronously into imgEpgBanner on every EPG selection.
        Picasso.with(context)
                .load(Constants.IMAGE_BANNER_URL)
                .into(imgEpgBanner);
    }

    private void vodSelected() {
        // Unlike the other two options, selecting VOD leaves the current player running, whatever
        // it plays.
        ACTIVE_MENU_OPTION = VOD_MENU_OPTION;
        liveTvSubMenulayout.setVisibility(View.GONE);
        vodSubMenulayout.setVisibility(View.VISIBLE);
        layoutVodCatalog.setVisibility(View.VISIBLE);
        layoutEpg.setVisibility(View.GONE);

        btnLivetv.setBackgroundColor(context.getResources().getColor(R.color.main_menu_inactive_btn_bg));
        btnEpg.setBackgroundColor(context.getResources().getColor(R.color.main_menu_inactive_btn_bg));
        btnVod.setBackground(context.getResources().getDrawable(R.drawable.main_menu_active_bg));
        txtLiveTV.setTextColor(context.getResources().getColor(R.color.main_menu_inactive_color));
        txtEpg.setTextColor(context.getResources().getColor(R.color.main_menu_inactive_color));
        txtVod.setTextColor(context.getResources().getColor(R.color.main_menu_active_color));
        activeBorderLiveTv.setBackgroundColor(context.getResources().getColor(R.color.inactive_border_color));
        activeBorderEpg.setBackgroundColor(context.getResources().getColor(R.color.inactive_border_color));
        activeBorderVod.setBackgroundColor(context.getResources().getColor(R.color.active_border_color));
    }

    /**
     * Keys not listed here are ignored. With the menu hidden, up/down change channel or scroll the
     * details panel, left opens the menu and OK toggles details; with it shown, keys move focus
     * inside the menu.
     */
    public void remoteController(Activity activity, KeyEvent event) {
        switch (event.getKeyCode()) {

            case KeyEvent.KEYCODE_MENU:
                if (isVisible()) hideMenu();
                else showMenu();
                break;
            // BACK unwinds one layer at a time: first out of the EPG grid, then it closes the
            // menu, then the details panel, and only when nothing is open finishes the activity
            // and ends the process.
            case KeyEvent.KEYCODE_BACK:
                if (isVisible() && ACTIVE_MENU_OPTION == EPG_MENU_OPTION && ACTIVE_SUBMENU == EPG_SUBMENU)
                    unselectSubMenu();
                else if (isVisible())
                    hideMenu();
                else if (isEpgDetailsVisible())
                    layoutEpgDetails.setVisibility(View.GONE);
                else{
                    activity.finish();
                    System.exit(0);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (!isVisible()) {
                    if (isEpgDetailsVisible()) epgDetails.scrollUp();
                    else channelNext();
                } else keyUp();
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (!isVisible()) {
                    if (isEpgDetailsVisible()) epgDetails.scrollDown();
                    else channelPrevious();
                } else keyDown();
                break;
            // Left leaves any submenu except the EPG grid, where it scrolls the grid instead; on a
            // hidden menu it opens the menu.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (isVisible()) {
                    if (ACTIVE_SUBMENU != EPG_SUBMENU) unselectSubMenu();
                    else epgGridLeft();
                } else if (!isVisible()) showMenu();
                break;
            // Right enters the active option's submenu from the top level; inside the EPG grid it
            // scrolls right, and in the other submenus it does nothing.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (isVisible() && ACTIVE_MENU_OPTION == LIVE_TV_MENU_OPTION && ACTIVE_SUBMENU == NONE_SUBMENU)
                    selectSubMenu(LIVE_TV_SUBMENU);
                else if (isVisible() && ACTIVE_MENU_OPTION == EPG_MENU_OPTION && ACTIVE_SUBMENU == NONE_SUBMENU)
                    selectSubMenu(EPG_SUBMENU);
                else if (isVisible() && ACTIVE_MENU_OPTION == VOD_MENU_OPTION && ACTIVE_SUBMENU == NONE_SUBMENU)
                    selectSubMenu(VOD_SUBMENU);
                else if (isVisible() && ACTIVE_MENU_OPTION == EPG_MENU_OPTION && ACTIVE_SUBMENU == EPG_SUBMENU)
                    epgGridRight();
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (!isVisible()) keyOkEpgDetails();
                else keyOk();
                break;
            // Each digit appends to the typed number and restarts the commit timer, so a
            // multi-digit number keeps growing as long as each key comes before the commit, about
            // two seconds after the previous key.
            case KeyEvent.KEYCODE_0:
                updateChannelText("0");
                remoteControllerSetChannel();

                break;
            case KeyEvent.KEYCODE_1:
                updateChannelText("1");
                remoteControllerSetChannel();
                break;
            case KeyEvent.KEYCODE_2:
                updateChannelText("2");
                remoteControllerSetChannel();
                break;
            case KeyEvent.KEYCODE_3:
                updateChannelText("3");
                remoteControllerSetChannel();
                break;
            case KeyEvent.KEYCODE_4:
                updateChannelText("4");
                remoteControllerSetChannel();
                break;
            case KeyEvent.KEYCODE_5:
                updateChannelText("5");
                remoteControllerSetChannel();
                break;
            case KeyEvent.KEYCODE_6:
                updateChannelText("6");
                remoteControllerSetChannel();
                break;
            case KeyEvent.KEYCODE_7:
                updateChannelText("7");
                remoteControllerSetChannel();
                break;
            case KeyEvent.KEYCODE_8:
                updateChannelText("8");
                remoteControllerSetChannel();
                break;
            case KeyEvent.KEYCODE_9:
                updateChannelText("9");
                remoteControllerSetChannel();
                break;
        }
    }

    //OK KEY
    private void keyOk() {
        // From the top level OK enters the active option's submenu, like the right arrow; inside
        // the live TV submenu it plays the hovered channel, and in the EPG and VOD submenus it
        // does nothing.
        if (ACTIVE_SUBMENU == NONE_SUBMENU) {
            switch (ACTIVE_MENU_OPTION) {
                case LIVE_TV_MENU_OPTION:
                    selectSubMenu(LIVE_TV_SUBMENU);
                    break;
                case EPG_MENU_OPTION:
                    selectSubMenu(EPG_SUBMENU);
                    break;
                case VOD_MENU_OPTION:
                    selectSubMenu(VOD_SUBMENU);
                    break;
                default:
                    break;
            }
        } else {
            switch (ACTIVE_SUBMENU) {
                case LIVE_TV_SUBMENU:
                    playHoveredChannel();
                    break;
                case EPG_SUBMENU:break;
                case VOD_SUBMENU:break;
                default:
                    break;
            }
        }
    }

    //OK KEY EpgDetails Layout and hide layout out of menu
    private void keyOkEpgDetails(){
        // Finds the playing channel by number and toggles its details panel; if no channel carries
        // currentChannel, nothing happens.
        for(int i=0;i<channelsList.size();i++){
            if(channelsList.get(i).getNumber()==currentChannel){
                if(!isEpgDetailsVisible()){
                    showEpgDetails(channelsList.get(i));
                }else{
                    closeEpgDetails();
                }
            }
        }
    }
    //KEY UP Navigation
    private void keyUp() {
        // At the top level up moves EPG to live TV and VOD to EPG; live TV is the first option, so
        // there is no wrap. In a submenu it moves the channel hover up or scrolls the EPG grid up.
        if (ACTIVE_SUBMENU == NONE_SUBMENU) {
            if (ACTIVE_MENU_OPTION == EPG_MENU_OPTION) {
                selectMenuOption(LIVE_TV_MENU_OPTION);
            } else if (ACTIVE_MENU_OPTION == VOD_MENU_OPTION) {
                selectMenuOption(EPG_MENU_OPTION);
            }
        } else {
            switch (ACTIVE_SUBMENU) {
                case LIVE_TV_SUBMENU:
                    hoverLiveTvChannelPrevious();
                    break;
                case EPG_SUBMENU:
                    epgGridUp();
                    break;
                case VOD_SUBMENU:break;
                default:
                    break;
            }
        }
    }
    //KEY DOWN Navigation
    private void keyDown() {
        // At the top level DOWN moves from live TV to EPG and from EPG to VOD.
        if (ACTIVE_SUBMENU == NONE_SUBMENU) {
            // VOD is the last option, so DOWN leaves it selected.
            if (ACTIVE_MENU_OPTION == LIVE_TV_MENU_OPTION) {
                selectMenuOption(EPG_MENU_OPTION);
            } else if (ACTIVE_MENU_OPTION == EPG_MENU_OPTION) {
                selectMenuOption(VOD_MENU_OPTION);
            }
        } else {
            // Inside a submenu down hovers the next channel or scrolls the EPG grid down; the VOD
            // submenu ignores it.
            switch (ACTIVE_SUBMENU) {
                case LIVE_TV_SUBMENU:
                    hoverLiveTvChannelNext();
                    break;
                case EPG_SUBMENU:
                    epgGridDown();
                    break;
                case VOD_SUBMENU:break;
                default:
                    break;

            }
        }
    }

    //CHANNEL VALIDATION AND MAIN METHODS FOR LIVE_TV PLAYBACK

    public void channelNext() {
        // Steps the number and shows it as if typed, replacing any partial input, then schedules
        // the commit through the usual timer. It wraps at the list size: with 50 channels, 50 goes
        // to 1.
        stopTimerForChangeChannel();
        if (currentChannel == channelsList.size()) {
            currentChannel = 1;
        } else {
            currentChannel += 1;
        }
        txtChannelNumberSelected.setText(currentChannel + "");
        remoteControllerSetChannel();
    }

    private void channelPrevious() {
        // Mirror of channelNext: with 50 channels, 1 wraps to 50.
        stopTimerForChangeChannel();
        if (currentChannel == 1) {
            currentChannel = channelsList.size();
        } else {
            currentChannel -= 1;
        }
        txtChannelNumberSelected.setText(currentChannel + "");
        remoteControllerSetChannel();
    }

    private void hideChannelNumber() {
        // Clearing the text is what lets updateChannelText start a new number instead of appending
        // to the old one.
        txtChannelNumberSelected.setText("");
        layoutChannelNumber.setVisibility(View.GONE);
    }

    private void showChannelNumber() {
        layoutChannelNumber.setVisibility(View.VISIBLE);
    }

    private void updateChannelText(String number) {
        // Example: text "1" followed by digit "2" gives "12". Cancelling the timer here and
        // restarting it in remoteControllerSetChannel gives each digit a full wait.
        if (txtChannelNumberSelected.getText().equals("")) {
            txtChannelNumberSelected.setText(number);
        } else {
            txtChannelNumberSelected.setText(txtChannelNumberSelected.getText().toString() + number);
        }
        stopTimerForChangeChannel();
    }

    private void remoteControllerSetChannel() {
        // Setting canChange to false makes the timer's next finish only flip it back and restart,
        // which delays the commit by one extra run.
        showChannelNumber();
        canChange = false;
        startTimerForChangeChannel();
    }

    private void startTimerForChangeChannel() {
        timer.start();
    }

    private void stopTimerForChangeChannel() {
        timer.cancel();
    }

    /**
     * Empty text parses as 0. A number of 0 or above the list size only clears the typed number.
     * Otherwise every channel is deselected and only the one whose number matches is selected and
     * played.
     */
    private void callChangeChannel() {
        String chNumber = txtChannelNumberSelected.getText().toString();
        int channelNumber = 0;
        if (!chNumber.equals("")) {
            channelNumber = Integer.parseInt(chNumber);
        }
        // The bound check uses the list size, so it assumes channel numbers run from 1 to the
        // size; the loop then matches by number, not by index.
        if (channelNumber > 0 && channelNumber <= channelsList.size()) {
            for (int i = 0; i < channelsList.size(); i++) {
                channelsList.get(i).setSelected(false);

                if (channelsList.get(i).getNumber() == channelNumber) {
                    // On a match the player switches, the selection and adapter are updated, the
                    // typed number and menu are hidden, and the info bar shows the new channel
                    // after fresh EPG data is requested.
                    player.changeChannel(channelsList.get(i));
                    setCurrentChannel(channelsList.get(i).getNumber());
                    channelsList.get(i).setSelected(true);
                    notifyDataHasChanged();
                    hideChannelNumber();
                    hideMenu();

                    fetchable.fetchCurrentEpgData();
                    infoBar.setInfoBarData(channelsList.get(i));
                    infoBar.showInfoBar();
                }
            }
        } else {
            hideChannelNumber();
        }
    }

    private void selectSubMenu(int subMenuOption) {
        // Focus moves off the top-level buttons, so all three border indicators turn inactive;
        // only the live TV submenu needs extra work, hovering and scrolling to the playing
        // channel.
        this.ACTIVE_SUBMENU = subMenuOption;
        activeBorderLiveTv.setBackgroundColor(context.getResources().getColor(R.color.inactive_border_color));
        activeBorderEpg.setBackgroundColor(context.getResources().getColor(R.color.inactive_border_color));
        activeBorderVod.setBackgroundColor(context.getResources().getColor(R.color.inactive_border_color));
        switch (ACTIVE_SUBMENU) {
            case LIVE_TV_SUBMENU:
                hoverLiveTvChannel();
                break;
            case EPG_SUBMENU:
                break;
            case VOD_SUBMENU:
                break;
            default:
                break;
        }
    }

    private void unselectSubMenu() {
        // Puts the active border back on the current option's button and clears every channel
        // hover, so the list shows no focus while the top level is active.
        switch (ACTIVE_MENU_OPTION) {
            case LIVE_TV_MENU_OPTION:
                activeBorderLiveTv.setBackgroundColor(context.getResources().getColor(R.color.active_border_color));
                break;
            case EPG_MENU_OPTION:
                activeBorderEpg.setBackgroundColor(context.getResources().getColor(R.color.active_border_color));
                break;
            case VOD_MENU_OPTION:
                activeBorderVod.setBackgroundColor(context.getResources().getColor(R.color.active_border_color));
                break;
            default:
                break;
        }

        ACTIVE_SUBMENU = NONE_SUBMENU;

        for (int i = 0; i < channelsList.size(); i++) {
            channelsList.get(i).setHovered(false);
        }
        notifyDataHasChanged();
    }

    /* LIVE_TV SUB MENU */

    // Hover LiveTv current channel
    public void hoverLiveTvChannel() {
        // Hover follows the selected channel; if none is selected, the list ends with nothing
        // hovered and the scroll position unchanged.
        for (int i = 0; i < channelsList.size(); i++) {
            channelsList.get(i).setHovered(false);
            if (channelsList.get(i).isSelected()) {
                channelsList.get(i).setHovered(true);
                channelsRecyclerView.scrollToPosition(i);
            }
        }
        notifyDataHasChanged();
    }

    private void hoverLiveTvChannelNext() {
        // Moves the single hover one item down, wrapping from the last item to index 0. The scroll
        // target is three past the old index, two past the new one: old index 4 hovers 5 and
        // scrolls to 7. With nothing hovered it only scrolls to the top.
        int hoveredChannelIndex = 0;
        for (int i = 0; i < channelsList.size(); i++) {
            if (channelsList.get(i).isHovered()) {
                channelsList.get(i).setHovered(false);
                if (i == channelsList.size() - 1) {
                    channelsList.get(0).setHovered(true);
                    hoveredChannelIndex = 0;
                } else {
                    channelsList.get(i + 1).setHovered(true);
                    hoveredChannelIndex = i + 3;
                }
                break;
            }
        }
        notifyDataHasChanged();
        channelsRecyclerView.scrollToPosition(hoveredChannelIndex);
    }

    private void hoverLiveTvChannelPrevious() {
        // Moves the hover one item up, wrapping from index 0 to the last item and scrolling there;
        // otherwise the scroll target is three before the old index, so old index 10 hovers 9 and
        // scrolls to 7.
        int hoveredChannelIndex = 0;
        for (int i = 0; i < channelsList.size(); i++) {
            if (channelsList.get(i).isHovered()) {
                channelsList.get(i).setHovered(false);
                if (i == 0) {
                    channelsList.get(channelsList.size() - 1).setHovered(true);
                    hoveredChannelIndex = channelsList.size() - 1;
                } else {
                    channelsList.get(i - 1).setHovered(true);
                    hoveredChannelIndex = i - 3;
                }
                break;
            }
        }
        notifyDataHasChanged();
        channelsRecyclerView.scrollToPosition(hoveredChannelIndex);
    }

    private void playHoveredChannel() {
        // Clears every selection and selects the hovered channel, which the player switches to,
        // and currentChannel follows it. The menu stays open and no adapter refresh is made here.
        for (int i = 0; i < channelsList.size(); i++) {
            channelsList.get(i).setSelected(false);
            if (channelsList.get(i).isHovered()) {
                setCurrentChannel(channelsList.get(i).getNumber());
                channelsList.get(i).setSelected(true);
                player.changeChannel(channelsList.get(i));

                fetchable.fetchCurrentEpgData();
                channelsRecyclerView.scrollToPosition(i);
            }
        }
    }

    private void epgGridDown() {
        // Scrolls the grid 500 px down per key press, logging the current vertical offset before
        // the step.
        Log.i("SCROLL_Y", epg.getScrollY() + "");
        epg.scrollBy(0,500);
    }

    private void epgGridUp() {
        Log.i("SCROLL_Y", epg.getScrollY() + "");
        // Up only moves when at least 500 px are scrolled, so a press at offset 300 does nothing
        // rather than stopping at the top.
        if(epg.getScrollY() >= 500) {
            epg.scrollBy(0, -500);
        }
    }

    /**
     * The grid moves left in 500 px steps, but only when at least 500 px are scrolled, so it does
     * not pass the left edge.
     */
    private void epgGridLeft() {
        if(epg.getScrollX() >= 500) {
            epg.scrollBy(-500, 0);
        }
    }

    private void epgGridRight() {
        // Right scrolls 500 px with no offset check, unlike the guarded step in epgGridLeft.
        epg.scrollBy(500, 0);
    }


    // Update RecyclerView items
    public void notifyDataHasChanged() {
        // Walks the list in steps of three and calls the adapter once per step; with 7 channels
        // the calls are (0, 3), (3, 6) and (6, 9).
        for (int i = 0; i < this.channelsList.size(); i += 3) {
            channelsAdapter.notifyItemRangeChanged(i, i + 3);
        }
    }

    @Override
    public void onVodCategorySelected(VodCategory category) {
        // Shows the chosen VOD category's name as the catalog heading.
        txtVodCategoryName.setText(category.getName());
    }

    @Override
    public void onGanresSelected() {
        // Opens the genre list and shows the selected genre's name; with several selected the last
        // one wins, and with none the heading is left as it was.
        ganreCategoriesRecyclerView.setVisibility(View.VISIBLE);
        for(int i = 0; i < ganreCategories.size(); i++) {
            if(ganreCategories.get(i).isSelected()) {
                txtVodCategoryName.setText(ganreCategories.get(i).getName());
            }
        }
    }

    @Override
    public void onGanresUnselected() {
        // Hides the genre list but leaves the heading text as it is.
        ganreCategoriesRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onGanreCategoryChanged(GanreCategory categoryData) {
        // The heading follows the genre now in focus.
        txtVodCategoryName.setText(categoryData.getName());
    }

    @Override
    public void onChannelChanged(ArrayList<Channel> channels, Channel channel) {
        // Order matters: currentChannel is set from the given channel, but setChannelsList then
        // overwrites it with the number of any selected channel in the new list, and only then is
        // the adapter refreshed.
        this.setCurrentChannel(channel.getNumber());
        this.setChannelsList(channels);
        notifyDataHasChanged();
    }
}
