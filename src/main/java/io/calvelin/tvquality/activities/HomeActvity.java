/*
 * Runs the single TV screen: it parses the "channels" string-array intent extra into Channel
 * objects, builds fixed VOD and genre category lists, and hands views, adapters, the EPG schema
 * and the Player to MenuService, which takes most clicks and every key release. Current-programme
 * EPG data is requested through VolleyService, cached in LocalStorageService, and parsed on a
 * worker thread into the shared channelsList; a one-second timer then asks MenuService to refresh.
 * Playback follows the lifecycle: the first channel starts one second after the first layout,
 * later resumes rebuild the live or VOD player, and pause, stop and destroy release it. Across
 * recreation the Player and MenuService live on as static fields of TvQuality.
 */
package io.calvelin.tvquality.activities;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import io.calvelin.tvquality.R;
import io.calvelin.tvquality.TvQuality;
import io.calvelin.tvquality.adapters.ChannelsAdapter;
import io.calvelin.tvquality.adapters.GanreCategoriesAdapter;
import io.calvelin.tvquality.adapters.VodCategoriesAdapter;
import io.calvelin.tvquality.entities.Channel;
import io.calvelin.tvquality.entities.GanreCategory;
import io.calvelin.tvquality.entities.VodCategory;
import io.calvelin.tvquality.helpers.CheckNetworkConnection;
import io.calvelin.tvquality.helpers.Constants;
import io.calvelin.tvquality.helpers.StringParser;
import io.calvelin.tvquality.services.http.Responsable;
import io.calvelin.tvquality.services.http.VolleyService;
import io.calvelin.tvquality.services.localstorage.LocalStorageService;
import io.calvelin.tvquality.services.player.EpgDetails;
import io.calvelin.tvquality.services.player.EpgSchema;
import io.calvelin.tvquality.services.player.Fetchable;
import io.calvelin.tvquality.services.player.InfoBar;
import io.calvelin.tvquality.services.player.MenuService;
import io.calvelin.tvquality.services.player.Player;
import io.calvelin.tvquality.services.player.epg.EPG;
import io.calvelin.tvquality.services.player.epg.EPGClickListener;
import io.calvelin.tvquality.services.player.epg.domain.EPGChannel;
import io.calvelin.tvquality.services.player.epg.domain.EPGEvent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tcking.github.com.giraffeplayer2.VideoView;

/**
 * As a Responsable it receives VolleyService replies in onSuccessResponse. As a Fetchable its
 * fetchCurrentEpgData starts that request. The activity itself is also passed to EpgSchema and
 * MenuService.
 */
public class HomeActvity extends AppCompatActivity implements Responsable, Fetchable {

    /**
     * Worker that copies the cached current-EPG JSON into channelsList. initCurrentEpgDataThread
     * replaces it whenever the old one cannot be started again.
     */
    private Thread currentEpgThread;
    private ImageView btnCloseEpgDetails;
    private EPG epg;
    private LinearLayout btnEpg;
    private LinearLayout btnVodVideo;
    private LinearLayout layoutPlayer;
    private VideoView playerView;
    private TextView txtKeyCode;
    /**
     * Raw channel entries from the intent. Each is an info line and, after a newline, a stream
     * URL.
     */
    private String[] channels;
    private ArrayList<GanreCategory> ganreCategories;
    private VolleyService volleyService;
    private TextView txtVodCategoryName;
    private EpgSchema epgSchema;
    private RecyclerView vodCategoriesRecycleView;
    /**
     * One-shot flag read by the channel list's global layout listener. Only a fresh onCreate sets
     * it, so only then is the first channel auto-played.
     */
    private boolean canPlayChannelFirstTime;
    private MenuService menuService;
    private RecyclerView ganreCategoriesRecyclerView;
    private ArrayList<VodCategory> vodCategories;
    private LinearLayout btnLiveTv;
    private LinearLayout btnVod;
    private RecyclerView channelsRecyclerView;
    private ChannelsAdapter adapter;
    private ArrayList<Channel> channelsList;
    /**
     * Makes the first onResume after a fresh onCreate skip rebuilding the player, because the
     * delayed playChannelFirstTime start covers it. The restored path leaves it false, so onResume
     * restarts playback there.
     */
    private boolean isFirstPlay;
    /**
     * Shared with all three adapters and MenuService. After recreation it is the same instance
     * taken back from TvQuality.
     */
    private Player player;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("HOME_ACTIVITY", "ON CREATE");


        // A fresh start builds a new Player on channel 1, and so does a restored state whose
        // process was killed, since TvQuality then holds no Player. Otherwise it reuses the Player
        // saved statically in TvQuality by onSaveInstanceState and only attaches the new VideoView
        // to it.
        if (savedInstanceState == null || TvQuality.player == null) {
            // initComponents must run first. It sets the content view and creates menuService,
            // which fillChannelsList and fillGanreCategories write into. It also finds
            // txtVodCategoryName, which fillVodCategoriesList sets.
            this.initComponents();
            this.setOnClickListeners();
            this.fillChannelsList();
            this.fillVodCategoriesList();
            this.fillGanreCategories();

            // EpgSchema receives the parsed channelsList, so it can only be built after
            // fillChannelsList.
            this.epgSchema = new EpgSchema(this, this, epg, this.channelsList);


            // The full EPG is fetched here only if an earlier copy is cached under EPG_DATA_KEY;
            // otherwise fetchEpgData is not called from onCreate.
            if (LocalStorageService.checkLocalData(this, Constants.EPG_DATA_KEY)) {

                epgSchema.fetchEpgData();
            }

            menuService.setEpgSchema(epgSchema);


            // The Player starts on the first parsed channel, so the intent must yield at least one
            // channel. The flag below lets the first layout pass start playback.
            player = new Player(this, playerView, this.channelsList.get(0), menuService);
            canPlayChannelFirstTime = true;

            // The adapters are created after the Player exists because ChannelsAdapter,
            // VodCategoriesAdapter and GanreCategoriesAdapter each receive it.
            this.setChannelsAdapter();
            this.setGanresCategoriesAdapter();

            // The genre list starts hidden on this path only. The restored path keeps whatever
            // visibility the layout gives it.
            ganreCategoriesRecyclerView.setVisibility(View.GONE);

            this.isFirstPlay = true;
            this.menuService.startMenuHiddingTimer();
            this.menuService.setPlayer(player);
            // hideSystemUi runs here and again in every onResume, which follows onCreate.
            player.hideSystemUi();

        } else {

            // Repeats the fresh path step for step but builds no new Player, sets neither
            // first-play flag and does not hide the genre list.
            this.initComponents();
            this.setOnClickListeners();
            this.fillChannelsList();
            this.fillVodCategoriesList();
            this.fillGanreCategories();


            this.epgSchema = new EpgSchema(this, this, epg, this.channelsList);


            if (LocalStorageService.checkLocalData(this, Constants.EPG_DATA_KEY)) {
                epgSchema.fetchEpgData();
            }

            menuService.setEpgSchema(epgSchema);


            // This relies on onSaveInstanceState having stored TvQuality.player.
            player = TvQuality.player;
            // The saved Player is pointed at the VideoView from this new content view, since its
            // previous view belonged to the destroyed instance.
            player.setPlayerView(playerView);

            this.setChannelsAdapter();
            this.setGanresCategoriesAdapter();

            this.menuService.startMenuHiddingTimer();
            this.menuService.setPlayer(player);

        }
    }


    @Override
    protected void onStart() {
        Log.i("HOME_ACTIVITY", "ON START");
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.i("HOME_ACTIVITY", "ON RESUME");

        player.hideSystemUi();
        // On the first resume after a fresh create, playback is left to the delayed start from
        // setChannelsAdapter. Every later resume rebuilds whichever player ACTIVE_PLAYER names,
        // since onPause released it.
        if (!this.isFirstPlay) {

            if (player.ACTIVE_PLAYER == player.LIVE_TV_PLAYER) {

                player.initLiveTvPlayer();

            } else {
                player.initVodPlayer();
            }
        } else {
            this.isFirstPlay = false;
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        Log.i("HOME_ACTIVITY", "ON PAUSE");

        // The player is released here and again in onStop and onDestroy, so leaving the foreground
        // by any of these paths stops playback; onResume is where it starts again.
        player.releasePlayer();
        menuService.hideMenu();


    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The boolean only adds an entry to the Bundle. What onCreate actually reuses is the
        // static Player and MenuService in TvQuality, which survive only while the process does.
        outState.putBoolean(Constants.PLAYER_SAVED_INSTANCE_KEY, true);
        TvQuality.player = player;
        TvQuality.menuService = menuService;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("HOME_ACTIVITY", "ON STOP");


        player.releasePlayer();
        menuService.hideMenu();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.i("HOME_ACTIVITY", "ON DESTROY");


        player.releasePlayer();
        menuService.hideMenu();


    }


    /**
     * Waits one second on a CountDownTimer, whose onFinish runs on the main thread that created
     * it, then calls initLiveTvPlayer. The canPlayChannelFirstTime flag lets this run only once
     * per fresh create.
     */
    private void playChannelFirstTime() {
        new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                player.initLiveTvPlayer();
            }
        }.start();

    }


    private void initComponents() {
        // The title feature must be requested before setContentView adds content, so the window
        // flags come first. Every view is then looked up and grouped into InfoBar, EpgDetails and
        // MenuService, which receive them from here on.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        this.setContentView(R.layout.activity_home_actvity);


        this.playerView = (VideoView) findViewById(R.id.video_view);
        this.layoutPlayer = (LinearLayout) findViewById(R.id.layoutPlayer);
        this.channelsRecyclerView = (RecyclerView) findViewById(R.id.channels_recycleview);
        this.vodCategoriesRecycleView = (RecyclerView) findViewById(R.id.vod_categories_recycleview);
        this.ganreCategoriesRecyclerView = (RecyclerView) findViewById(R.id.ganre_categories_recyclerview);
        this.btnLiveTv = (LinearLayout) findViewById(R.id.btnLiveTv);
        this.btnEpg = (LinearLayout) findViewById(R.id.btnEpg);
        this.btnVod = (LinearLayout) findViewById(R.id.btnVOD);
        LinearLayout menuOverlayLayout = (LinearLayout) findViewById(R.id.menuOverlayLayout);
        LinearLayout layoutMenu = (LinearLayout) findViewById(R.id.layoutMenu);
        LinearLayout liveTvSubMenulayout = (LinearLayout) findViewById(R.id.liveTvSubMenulayout);
        LinearLayout vodSubMenulayout = (LinearLayout) findViewById(R.id.vodSubMenuLayout);
        LinearLayout layoutVodCatalog = (LinearLayout) findViewById(R.id.layoutVodCatalog);
        LinearLayout layoutEpg = (LinearLayout) findViewById(R.id.layoutEpg);
        TextView txtLiveTV = (TextView) findViewById(R.id.txtLiveTV);
        TextView txtEpg = (TextView) findViewById(R.id.txtEpg);
        TextView txtVod = (TextView) findViewById(R.id.txtVod);
        LinearLayout activeBorderLiveTv = (LinearLayout) findViewById(R.id.activeBorderLiveTv);
        LinearLayout activeBorderEpg = (LinearLayout) findViewById(R.id.activeBorderEpg);
        LinearLayout activeBorderVod = (LinearLayout) findViewById(R.id.activeBorderVod);
        LinearLayout layoutEpgDetails = (LinearLayout) findViewById(R.id.layoutEpgDetails);
        this.btnCloseEpgDetails = (ImageView) findViewById(R.id.btnCloseDetails);
        TextView txtEpgTitle = (TextView) findViewById(R.id.txtEpgTitle);
        TextView txtEpgStart = (TextView) findViewById(R.id.txtEpgStart);
        TextView txtEpgEnd = (TextView) findViewById(R.id.txtEpgEnd);
        TextView txtEpgDate = (TextView) findViewById(R.id.txtEpgDate);
        TextView txtEpgDescription = (TextView) findViewById(R.id.txtEpgDescription);
        TextView txtEpgDetailsHSeparator = (TextView) findViewById(R.id.txtEpgDetailsHSeparator);
        TextView txtEpgDetailsVSeparator = (TextView) findViewById(R.id.txtEpgDetailsVSeparator);
        ScrollView epgDetailsScrollView = (ScrollView) findViewById(R.id.epgDetailsScrollView);
        this.txtVodCategoryName = (TextView) findViewById(R.id.txtVodCategoryName);
        TextView txtChannelNumberSelected = (TextView) findViewById(R.id.txtChannelNumberSelected);
        LinearLayout layoutChannelNumber = (LinearLayout) findViewById(R.id.layoutChannelNumber);
        LinearLayout infoBarLayout = (LinearLayout) findViewById(R.id.info_bar_layout);
        ImageView imgInfoBarChannelLogo = (ImageView) findViewById(R.id.imgInfoBarChannelLogo);
        TextView txtInfoBarNumber = (TextView) findViewById(R.id.txtInfoBarNumber);
        TextView txtInfoBarName = (TextView) findViewById(R.id.txtInfoBarName);
        TextView txtInfoBarTitle = (TextView) findViewById(R.id.txtInfoBarTitle);
        TextView txtInfoBarDescription = (TextView) findViewById(R.id.txtInfoBarDescription);
        TextView txtInfoBarStartTime = (TextView) findViewById(R.id.txtInfoBarStartTime);
        TextView txtInfoBarEndTime = (TextView) findViewById(R.id.txtInfoBarEndTime);
        ProgressBar pbInfoBarInterval = (ProgressBar) findViewById(R.id.pbInfoBarInterval);
        ImageView imgEpgBanner = (ImageView) findViewById(R.id.imgEpgBanner);
        // The custom EPG grid view, shared by MenuService, EpgSchema and the click listener set in
        // setOnClickListeners.
        this.epg = (EPG) findViewById(R.id.epg);
        btnVodVideo = (LinearLayout) findViewById(R.id.btnVodVideo);


        InfoBar infoBar = new InfoBar(this, this
                , infoBarLayout
                , imgInfoBarChannelLogo
                , txtInfoBarNumber
                , txtInfoBarName
                , txtInfoBarTitle
                , txtInfoBarDescription
                , txtInfoBarStartTime
                , txtInfoBarEndTime
                , pbInfoBarInterval);


        EpgDetails epgDetails = new EpgDetails(this, this
                , txtEpgTitle
                , txtEpgStart
                , txtEpgEnd
                , txtEpgDate
                , txtEpgDescription
                , txtEpgDetailsHSeparator
                , txtEpgDetailsVSeparator
                , epgDetailsScrollView);

        this.menuService = new MenuService(this, this
                , menuOverlayLayout
                , layoutMenu
                , liveTvSubMenulayout
                , vodSubMenulayout
                , layoutVodCatalog
                , layoutEpg
                , btnLiveTv
                , btnEpg
                , btnVod
                , txtLiveTV
                , txtEpg
                , txtVod
                , activeBorderLiveTv
                , activeBorderEpg
                , activeBorderVod
                , layoutEpgDetails
                , txtChannelNumberSelected
                , layoutChannelNumber
                , infoBar
                , epgDetails
                , txtVodCategoryName
                , ganreCategoriesRecyclerView, this
                , this.epg
                , imgEpgBanner);


        volleyService = new VolleyService(this, this);

        // Only creates the worker Thread; currentEpgDataToView starts it. Its Runnable reads
        // channelsList when it runs, not now, so fillChannelsList may still come later.
        this.initCurrentEpgDataThread();
        this.txtKeyCode = (TextView) findViewById(R.id.txtKeyCode);
    }


    private void fillChannelsList() {
        this.channels = getIntent().getStringArrayExtra("channels");

        channelsList = new ArrayList<Channel>();

        for (int i = 0; i < channels.length; i++) {
            try {
                // Part 0 of the split is the info line and part 1 is the stream URL.
                String[] currChannelString = channels[i].split("\n");
                // The JSONObject is only an intermediate holder, and its values go straight into
                // the Channel.
                JSONObject currChannel = new JSONObject();
                // The name is the text after the first comma, up to any next comma. For an info
                // line x "t1",News the name is News.
                currChannel.put("name", currChannelString[0].split(",")[1]);
                currChannel.put("url", currChannelString[1]);
                currChannel.put("info", currChannelString[0]);

                Channel currentChannel = new Channel();
                currentChannel.setName(currChannel.getString("name"));
                currentChannel.setUrl(currChannel.getString("url"));
                currentChannel.setInfo(currChannel.getString("info"));

                // Numbers are 1-based positions in the extra, so the third entry becomes channel
                // 3. The EPG worker compares these numbers with menuService.getCurrentChannel().
                currentChannel.setNumber(i + 1);

                currentChannel.setImgUrl(StringParser.getLink(currentChannel.getInfo()));
                // channelId is the digits after the last '='. A URL ending s?c=7 gives 7.
                currentChannel.setChannelId(Integer.parseInt(currentChannel.getUrl().substring(currentChannel.getUrl().lastIndexOf("=") + 1)));

                // tvId is the text between the first two double quotes, t1 in the example above,
                // and is what the EPG tvgid field is matched against.
                currentChannel.setTvId(currChannelString[0].split("\"")[1]);


                // Only entry 0 starts selected, matching the Player built on channelsList.get(0).
                if (i == 0) {
                    currentChannel.setSelected(true);
                } else {
                    currentChannel.setSelected(false);
                }
                currentChannel.setHovered(false);


                this.channelsList.add(currentChannel);


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        // MenuService gets this same list instance, so the EPG fields the worker thread writes
        // later are visible through it.
        menuService.setChannelsList(this.channelsList);

    }


    private void fillVodCategoriesList() {
        // Four fixed categories. The first starts selected and its name is shown at once, which
        // needs txtVodCategoryName from initComponents. This list goes only to
        // VodCategoriesAdapter in setChannelsAdapter, not to MenuService.
        String[] vodCategoriesNames = {"Recommended", "New Releases", "Most Popular", "Ganres"};

        vodCategories = new ArrayList<VodCategory>();


        for (int i = 0; i < vodCategoriesNames.length; i++) {


            VodCategory currentCategory = new VodCategory();
            currentCategory.setName(vodCategoriesNames[i]);
            if (i == 0) {
                currentCategory.setSelected(true);
                this.txtVodCategoryName.setText(currentCategory.getName());

            } else {
                currentCategory.setSelected(false);
            }


            vodCategories.add(currentCategory);
        }

    }

    private void fillGanreCategories() {
        // Seven fixed genres, the first selected. This local array shadows the field of the same
        // name, which is filled just below.
        String[] ganreCategories = {"Action", "Adventure", "Comedy", "Crime & Gangster", "Drama", "Epics & Historical", "Horror"};


        this.ganreCategories = new ArrayList<GanreCategory>();
        for (int i = 0; i < ganreCategories.length; i++) {

            GanreCategory currentCategory = new GanreCategory();
            currentCategory.setName(ganreCategories[i]);

            if (i == 0) {
                currentCategory.setSelected(true);
            } else {
                currentCategory.setSelected(false);
            }
            this.ganreCategories.add(currentCategory);
        }

        // MenuService and GanreCategoriesAdapter share this list instance.
        menuService.setGanreCategories(this.ganreCategories);
    }


    private void setChannelsAdapter() {


        this.channelsRecyclerView.setHasFixedSize(true);
        this.adapter = new ChannelsAdapter(this, this.channelsList, this.player, this.menuService);


        // The global layout callback fires on every layout pass and is never removed. The flag
        // makes it a one-shot that starts the first channel after the list has first laid out.
        channelsRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (canPlayChannelFirstTime) {
                    playChannelFirstTime();
                    canPlayChannelFirstTime = false;
                }
            }
        });

        channelsRecyclerView.setAdapter(adapter);
        menuService.setChannelsAdapter(adapter);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        this.channelsRecyclerView.setLayoutManager(llm);
        this.channelsRecyclerView.setLayoutFrozen(false);

        this.channelsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Any scroll of the channel list counts as user activity, just like the touches
                // and keys seen in dispatchTouchEvent and dispatchKeyEvent.
                menuService.setUserTouched(true);
            }
        });


        menuService.setChannelsRecyclerView(this.channelsRecyclerView);

        // The VOD category list is set up here as well, not in setGanresCategoriesAdapter.
        this.vodCategoriesRecycleView.setHasFixedSize(true);
        VodCategoriesAdapter vodCategoriesAdapter = new VodCategoriesAdapter(this, this.vodCategories, this.player, this.menuService);

        this.vodCategoriesRecycleView.setAdapter(vodCategoriesAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        this.vodCategoriesRecycleView.setLayoutManager(linearLayoutManager);


        // Cached current EPG from an earlier sync is applied at once, before any network request
        // brings newer data.
        if (LocalStorageService.checkLocalData(this, Constants.EPG_CURRENT_DATA_KEY)) {
            this.currentEpgDataToView();
        }

    }

    private void setGanresCategoriesAdapter() {
        this.ganreCategoriesRecyclerView.setHasFixedSize(true);
        GanreCategoriesAdapter ganreCategoriesAdapter = new GanreCategoriesAdapter(this, this.ganreCategories, this.player, this.menuService);

        this.ganreCategoriesRecyclerView.setAdapter(ganreCategoriesAdapter);

        LinearLayoutManager llmGanreCategories = new LinearLayoutManager(this);
        this.ganreCategoriesRecyclerView.setLayoutManager(llmGanreCategories);
    }


    private void setOnClickListeners() {


        // A tap on the player area toggles the menu rather than acting on playback.
        layoutPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuService.changeMenuVisibility();
            }
        });

        //live tv onclick listener
        this.btnLiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuService.selectMenuOption(MenuService.LIVE_TV_MENU_OPTION);
            }
        });


        //epg on click listener
        this.btnEpg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                menuService.selectMenuOption(MenuService.EPG_MENU_OPTION);
            }
        });


        //vod on click listener
        this.btnVod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuService.selectMenuOption(MenuService.VOD_MENU_OPTION);
            }
        });

        // vod video change on click listener
        this.btnVodVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The VOD video button goes straight to the Player and bypasses MenuService.
                player.changeVodVideo();
            }
        });


        // close epg details on click listener (section under epg table)
        this.btnCloseEpgDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the details panel also reopens the menu it was opened from.
                menuService.closeEpgDetails();
                menuService.showMenu();
            }
        });

        //epg details on click listener (epg table)
        this.epg.setEPGClickListener(new EPGClickListener() {
            @Override
            public void onEventClicked(int channelPosition, int programPosition, EPGEvent epgEvent) {
                // Only event clicks do anything; the channel and reset callbacks below are left
                // empty.
                menuService.showEpgDetails(epgEvent);
            }

            @Override
            public void onChannelClicked(int channelPosition, EPGChannel epgChannel) {

            }

            @Override
            public void onResetButtonClicked() {

            }
        });


        // These on-screen buttons mimic a remote. Each builds an ACTION_UP KeyEvent and passes it
        // straight to remoteController, bypassing dispatchKeyEvent, so txtKeyCode is not updated.
        // The tap itself still passes through dispatchTouchEvent, which marks the user as active.
        Button btnUp = (Button) this.findViewById(R.id.btnUp);
        Button btnLeft = (Button) this.findViewById(R.id.btnLeft);
        Button btnRight = (Button) this.findViewById(R.id.btnRight);
        Button btnOk = (Button) this.findViewById(R.id.btnOk);
        Button btnDown = (Button) this.findViewById(R.id.btnDown);
        Button btnMenu = (Button) this.findViewById(R.id.btnMenu);
        Button btnBack = (Button) this.findViewById(R.id.btnBack);
        Button btn1 = (Button) this.findViewById(R.id.btn1);
        Button btn2 = (Button) this.findViewById(R.id.btn2);
        Button btn3 = (Button) this.findViewById(R.id.btn3);
        Button btn4 = (Button) this.findViewById(R.id.btn4);


        //simulated keyboard event (up)
        btnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                menuService.remoteController(HomeActvity.this, new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_DPAD_UP));
            }
        });

        //simulated keyboard event (left)
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                menuService.remoteController(HomeActvity.this, new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_DPAD_LEFT));
            }
        });

        //simulated keyboard event (right)
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                menuService.remoteController(HomeActvity.this, new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_DPAD_RIGHT));
            }
        });


        //simulated keyboard event (ok)
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                menuService.remoteController(HomeActvity.this, new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_DPAD_CENTER));
            }
        });


        //simulated keyboard event (down)
        btnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                menuService.remoteController(HomeActvity.this, new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_DPAD_DOWN));
            }
        });


        //simulated keyboard event (menu)
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                menuService.remoteController(HomeActvity.this, new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_MENU));
            }
        });


        //simulated keyboard event (back)
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                menuService.remoteController(HomeActvity.this, new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_BACK));
            }
        });

        //simulated keyboard event (1)
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                menuService.remoteController(HomeActvity.this, new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_1));
            }
        });

        //simulated keyboard event (2)
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                menuService.remoteController(HomeActvity.this, new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_2));
            }
        });

        //simulated keyboard event (3)
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                menuService.remoteController(HomeActvity.this, new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_3));
            }
        });

        //simulated keyboard event (4)
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                menuService.remoteController(HomeActvity.this, new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_4));
            }
        });

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch marks the user as active before any view receives it.
        this.menuService.setUserTouched(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only key releases reach remoteController, so each press is handled once and not on both
        // down and up. Every event, down or up, still marks activity and shows its key code.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            this.menuService.remoteController(this, event);
        }

        this.menuService.setUserTouched(true);
        this.txtKeyCode.setText("Key Code: " + event.getKeyCode());
        // super is never called, so keys never reach focused views or this activity's onKeyDown or
        // onBackPressed; MenuService alone interprets them.
        return false;
    }


    private void syncCurrentEpgData() {
        // The request is sent only when online, and its reply arrives later in onSuccessResponse.
        // Offline, a long toast is shown and the cached data stays as it was.
        if (CheckNetworkConnection.isOnline(this)) {


            // No query parameters are sent. Request type 1 is passed along, but onSuccessResponse
            // handles every reply the same way whatever its type.
            this.volleyService.get(Constants.CURRENT_EPG_ENDPOINT, null, 1);
        } else {
            Toast.makeText(this, getResources().getString(R.string.no_internet_connection_msg), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs the parse on the worker thread, then one second later tells MenuService on the main
     * thread that the data changed.
     */
    private void currentEpgDataToView() {

        try {

            // A Thread can be started only once. The second call throws
            // IllegalThreadStateException, and the catch then starts the same work on a new
            // Thread.
            currentEpgThread.start();
        } catch (IllegalThreadStateException e) {
            // thread was already started once; a finished Thread has dropped its Runnable, so a
            // new, unstarted one carries it, off the main thread like the first
            this.initCurrentEpgDataThread();
            currentEpgThread.start();

        }
        // The refresh is scheduled by time alone; nothing here waits for the worker thread to
        // finish.
        new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                menuService.notifyDataHasChanged();
            }
        }.start();


    }

    /**
     * Builds the worker without starting it, so currentEpgDataToView can create a fresh one each
     * time the previous thread has already run.
     */
    private void initCurrentEpgDataThread() {
        this.currentEpgThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // The cache holds a JSON array of current programmes, each read for tvgid,
                    // name, startime, endtime, interval and descr. A missing key or an unparsable
                    // cache throws JSONException, which ends the whole pass at the catch and keeps
                    // any fields already written.
                    JSONArray currentEpgData = new JSONArray(LocalStorageService.getLocalData(HomeActvity.this, Constants.EPG_CURRENT_DATA_KEY));


                    for (int i = 0; i < currentEpgData.length(); i++) {
                        JSONObject tvShovObj = new JSONObject(currentEpgData.getJSONObject(i).toString());


                        // Each programme is checked against every channel by tvId. If several
                        // programmes share a tvgid, the later one's values are the ones left.
                        for (int j = 0; j < channelsList.size(); j++) {

                            if (tvShovObj.getString("tvgid").equals(channelsList.get(j).getTvId())) {
                                channelsList.get(j).setEpgTitle(tvShovObj.getString("name"));
                                // Start and end keep only the hours and minutes of the part after
                                // the space: a startime of X 18:30:00 gives 18:30. The date set
                                // below takes the part before the space, X.
                                channelsList.get(j).setStartTime(tvShovObj.getString("startime").split(" ")[1].split(":")[0] + ":" + tvShovObj.getString("startime").split(" ")[1].split(":")[1]);
                                channelsList.get(j).setEndTime(tvShovObj.getString("endtime").split(" ")[1].split(":")[0] + ":" + tvShovObj.getString("endtime").split(" ")[1].split(":")[1]);
                                // interval is subtracted from 100, so an interval of 30 stores 70.
                                channelsList.get(j).setTvShowDuration(100 - Integer.parseInt(tvShovObj.getString("interval")));
                                channelsList.get(j).setEpgDescription(tvShovObj.getString("descr"));
                                channelsList.get(j).setDate(tvShovObj.getString("startime").split(" ")[0]);

                                // Only the channel whose 1-based number equals the current channel
                                // also updates the info bar and the EPG details panel.
                                if (channelsList.get(j).getNumber() == menuService.getCurrentChannel()) {
                                    menuService.getInfoBar().setInfoBarData(channelsList.get(j));
                                    menuService.getEpgDetails().setEpgDetails(channelsList.get(j));
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }



    @Override
    public void onSuccessResponse(String response, int requestType) {


        Log.i("RESPONSE", response);

        try {

            // The body must be a JSON object whose Constants.DATA_KEY value is a JSON array or its
            // string form. The array is re-serialised, cached under EPG_CURRENT_DATA_KEY, and then
            // parsed into the channels. A body that fails to parse is only logged and leaves the
            // old cache in place.
            JSONObject responseObj = new JSONObject(response);

            LocalStorageService.setLocalData(this, Constants.EPG_CURRENT_DATA_KEY, new JSONArray(responseObj.getString(Constants.DATA_KEY)).toString());


            //fetching current epg data into view (start and end times)
            this.currentEpgDataToView();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed request changes nothing, so the cache and views keep their previous data.
     */
    @Override
    public void onErrorResponse() {

    }


    @Override
    public void fetchCurrentEpgData() {
        // This is the Fetchable entry point. It only starts the network sync, and the data reaches
        // the views later through onSuccessResponse.
        this.syncCurrentEpgData();
    }
}
