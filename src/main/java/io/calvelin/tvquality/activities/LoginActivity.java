/*
 * Signs a user in by requesting a playlist with the typed credentials, then fetches current and
 * full programme-guide data before opening the home screen. A click sends the login request. Each
 * answer comes back to onSuccessResponse tagged with a request type, and the handler for one type
 * starts the next request. The chain runs login, then current guide, then the full guide only when
 * no stored fetch date is from today. Credentials, guide data and the fetch time are kept through
 * LocalStorageService, and the channel pieces go to the home screen as an intent extra.
 */
package io.calvelin.tvquality.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;

import io.calvelin.tvquality.R;
import io.calvelin.tvquality.helpers.CheckNetworkConnection;
import io.calvelin.tvquality.helpers.Constants;
import io.calvelin.tvquality.helpers.SystemUiHelper;
import io.calvelin.tvquality.services.http.Responsable;
import io.calvelin.tvquality.services.http.VolleyService;
import io.calvelin.tvquality.services.localstorage.LocalStorageService;

import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Responsable, so every VolleyService answer comes back to onSuccessResponse or
 * onErrorResponse here.
 */
public class LoginActivity extends AppCompatActivity implements Responsable {

    /**
     * Playlist pieces left after the login answer is split on '#' and its first two pieces are
     * dropped; goToHome sends them to the home screen.
     */
    private String[] channels;
//  =================================== BUTTONS ====================================
    private Button btnLogin;
//  =================================== CHECKBOXES =================================
    private CheckBox cbRememberMe;
//  =================================== EDIT TEXTS =================================
    private EditText txtUsername;
    private EditText txtPassword;
//  =================================== PROGRESS BAR ===============================
    private ProgressBar progressBar;

    /**
     * Created on each valid click and reused for the two guide requests, which are sent only from
     * onSuccessResponse after a login answer, so it is already set by then.
     */
    private VolleyService volleyService;
//  =================================== REQUEST TYPES ==============================
    private final int REQUEST_TYPE_LOGIN = 1;
    /**
     * Request type codes passed with each get call and handed back to onSuccessResponse, which
     * uses them to tell the three answers apart.
     */
    private final int REQUEST_TYPE_CURRENT_EPG = 2;
    private final int REQUEST_TYPE_EPG = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Status bar color
        StatusBarUtil.setColor(this, getResources().getColor(R.color.statusBarBlue));

        btnLogin = (Button)findViewById(R.id.btnLogin);

        txtUsername = (EditText)findViewById(R.id.txtUsername);
        txtPassword = (EditText)findViewById(R.id.txtPassword);

        cbRememberMe = (CheckBox)findViewById(R.id.cbRememberMe);

        progressBar = (ProgressBar)findViewById(R.id.pgLogin);

        FrameLayout layoutLogin = (FrameLayout)findViewById(R.id.layoutLogin);
        SystemUiHelper.hideSystemUi(layoutLogin);

        // Load user data
        if (LocalStorageService.checkIfUserDataExist(this))
        {
            try
            {
                // Reached only when stored user data exists; it is the JSON written on a
                // remembered login, read back with the same keys. A parse failure is only printed,
                // and any field already filled stays filled.
                JSONObject userData = new JSONObject(LocalStorageService.getLocalData(this, Constants.USER_DATA_KEY));
                txtUsername.setText(userData.getString(Constants.USERNAME_KEY));
                txtPassword.setText(userData.getString(Constants.PASSWORD_KEY));
                cbRememberMe.setChecked(true);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        btnLogin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An offline click shows a message and never shows the progress bar, so there is
                // nothing to hide on that path.
                if (CheckNetworkConnection.isOnline(LoginActivity.this))
                {
                    progressBar.setVisibility(View.VISIBLE);

                    // Both fields must be non-empty; otherwise the progress bar just shown is
                    // hidden again and a message explains why.
                    if (!txtUsername.getText().toString().equals("") && !txtPassword.getText().toString().equals(""))
                    {
                        volleyService = new VolleyService(LoginActivity.this, LoginActivity.this);
                        // Both values are URI-encoded before they are appended, so characters such
                        // as '&' or spaces cannot split the query; the type and output parameters
                        // are fixed.
                        volleyService.get(Constants.ENDPOINT_URL + "username=" + Uri.encode(txtUsername.getText().toString()) + "&password=" + Uri.encode(txtPassword.getText().toString()) + "&type=m3u&output=ts", null, REQUEST_TYPE_LOGIN);
                    }
                    else
                    {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.empty_username_or_password), Toast.LENGTH_SHORT).show();
                    }

                }
                else
                {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.no_internet_connection_msg), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    private void goToHome()
    {
        // finish removes the login screen from the back stack, so Back from the home screen does
        // not return here.
        Intent i = new Intent(LoginActivity.this, HomeActvity.class);
        i.putExtra("channels", channels);
        startActivity(i);
        finish();
    }

    @Override
    public void onSuccessResponse(String response, int requestType)
    {
        Log.i("RESPONSE", response);

        try {

            if (requestType == REQUEST_TYPE_LOGIN)
            {
                channels = response.split("#");

                // An answer with no '#' splits into a single piece and is treated as rejected
                // credentials.
                if (channels.length > 1)
                {
                    // Drops the first two pieces, so 'A#B#C#D' becomes ['C','D'], and exactly two
                    // pieces leave an empty array. When the answer starts with '#', split gives an
                    // empty first string, which is one of the two dropped.
                    channels = Arrays.copyOfRange(channels, 2, channels.length);

                    // Credentials are stored only on success with the box checked; an unchecked
                    // box leaves any earlier stored data in place.
                    if (cbRememberMe.isChecked())
                    {
                        JSONObject userData = new JSONObject();
                        userData.put(Constants.USERNAME_KEY, txtUsername.getText().toString());
                        userData.put(Constants.PASSWORD_KEY, txtPassword.getText().toString());

                        LocalStorageService.setLocalData(LoginActivity.this, Constants.USER_DATA_KEY, userData.toString());
                    }

                    // Chains the next request through the same VolleyService; its answer returns
                    // with REQUEST_TYPE_CURRENT_EPG.
                    volleyService.get(Constants.CURRENT_EPG_ENDPOINT, null, REQUEST_TYPE_CURRENT_EPG);
                }
                else
                {
                    progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.wrong_credentials_msg), Toast.LENGTH_LONG).show();
                }
            }
            else if (requestType == REQUEST_TYPE_CURRENT_EPG)
            {

                // The data value is itself a JSON string holding an array, so it is parsed a
                // second time before it is stored.
                String epgCurrentData = new JSONObject(response).getString(Constants.DATA_KEY);

                JSONArray data = new JSONArray(epgCurrentData);

                LocalStorageService.setLocalData(LoginActivity.this, Constants.EPG_CURRENT_DATA_KEY, data.toString());


                // The full guide is fetched when no fetch time is stored or the stored one is not
                // from today; a fetch earlier the same day goes straight to home.
                if (LocalStorageService.checkLocalData(LoginActivity.this, Constants.CURRENT_DATE_LOCALSTORAGE_KEY))
                {

                    if (!DateUtils.isToday(LocalStorageService.getCurrentDate(LoginActivity.this)))
                    {
                        volleyService.get(Constants.EPG_ENDPOINT_URL, null, REQUEST_TYPE_EPG);
                    }
                    else
                    {
                        progressBar.setVisibility(View.INVISIBLE);
                        goToHome();
                    }

                }
                else
                {
                    volleyService.get(Constants.EPG_ENDPOINT_URL, null, REQUEST_TYPE_EPG);
                }
            }
            else if (requestType == REQUEST_TYPE_EPG)
            {
                // Here data is a JSON string of an object keyed by date, so it is parsed again.
                String response_data = new JSONObject(response).getString(Constants.DATA_KEY);

                JSONObject jsonData = new JSONObject(response_data);
                JSONArray localData = new JSONArray();
                int i = 0;

                // Turns the date-keyed object into an array of {DATE_KEY, DATA_KEY} objects in the
                // order keys() yields them, so {"d1":[...],"d2":[...]} becomes
                // [{date:"d1",data:[...]},{date:"d2",data:[...]}].
                Iterator<?> keys = jsonData.keys();

                while (keys.hasNext())
                {
                    String key = (String) keys.next();

                    JSONArray data = new JSONArray(jsonData.getString(key));

                    JSONObject singleDate = new JSONObject();
                    singleDate.put(Constants.DATE_KEY, key);
                    singleDate.put(Constants.DATA_KEY, data);

                    localData.put(i, singleDate);
                    i++;
                }
                // This timestamp is what the current-guide step checks with isToday on later
                // logins, which limits the full fetch to one per day.
                LocalStorageService.setCurrentDate(LoginActivity.this, System.currentTimeMillis());

                LocalStorageService.setLocalData(LoginActivity.this, Constants.EPG_DATA_KEY, localData.toString());
                progressBar.setVisibility(View.INVISIBLE);
                goToHome();
            }

        }
        catch (JSONException e)
        {
            // The playlist has come; an EPG answer that can't be read is fetched again at home.
            progressBar.setVisibility(View.INVISIBLE);
            e.printStackTrace();
            goToHome();
        }

    }

    @Override
    public void onErrorResponse()
    {
        // Only hides the progress bar; no message is shown for a failed request.
        progressBar.setVisibility(View.GONE);
    }
}
