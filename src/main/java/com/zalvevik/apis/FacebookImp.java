/*
 * Wraps the Facebook SDK session for the Android launcher and keeps the app's own copy of the
 * login state. onCreate(AndroidLauncher) has to run first, because it sets base and the
 * UiLifecycleHelper that the other lifecycle methods forward to. loginToFacebook opens a session,
 * and every session status change goes through callback to updateView. While the launcher is
 * resumed, updateView either fetches the user and marks the login, or clears the login. The
 * fetched user sits in a static field and is written to PrefsLoader with the access token.
 * onSaveInstanceState and onCreate(Bundle) carry the login flag and the user JSON across activity
 * recreation.
 */
package com.zalvevik.apis;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.stonepillar.AndroidLauncher;
import com.zalvevik.stonepillar.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookImp {
	/**
	 * Opened by the dialog button that handleError offers for AUTHENTICATION_RETRY errors.
	 */
	private static final Uri M_FACEBOOK_URL = Uri.parse("https://m.facebook.com");
	private static final String TAG = "FacebookImp";
	/**
	 * Bundle keys that onSaveInstanceState writes and onCreate(Bundle) reads back; FRIENDS_KEY is
	 * only handed out through getFriendsKey.
	 */
	private static final String LOGGED_IN_KEY = "logged_in";
	private static final String CURRENT_FB_USER_KEY = "current_fb_user";
	private static final String FRIENDS_KEY = "friends";
	AndroidLauncher base;
	
	/**
	 * -1 means no score, and setLoggedIn(false) resets it to this value.
	 */
	private int score = -1;
	private boolean loggedIn = false;
	/**
	 * Static, so every instance in the process shares it and it outlives a recreated FacebookImp;
	 * that is why onCreate(Bundle) parses the saved JSON only when this is still null.
	 */
	private static GraphUser currentFBUser;
	private List<GraphUser> friends;
	private String lastFriendSmashedID = null;
	
	private FacebookRequestError gameFragmentFBRequestError = null;
	
	
	//Facebook App Variables
	protected UiLifecycleHelper fbUiLifecycleHelper;	

	/**
	 * Must run before any other method here, since they all use base or fbUiLifecycleHelper;
	 * callback is a field initializer, so it is already set when the helper receives it.
	 */
	public void onCreate(AndroidLauncher act) {
		base=act;
		this.base=act;

		fbUiLifecycleHelper = new UiLifecycleHelper(base, callback);
	}
	/**
	 * Restoring false goes through setLoggedIn, which also clears the user, friends and score; a
	 * restored true with malformed user JSON only logs, leaving loggedIn true with no user.
	 */
	public void onCreate(Bundle savedInstanceState) {
        
        fbUiLifecycleHelper.onCreate(savedInstanceState);
        
        if (savedInstanceState != null) {
            boolean loggedInState = savedInstanceState.getBoolean(getLoggedInKey(), false);
            setLoggedIn(loggedInState);
            if (isLoggedIn() && getCurrentFBUser() == null) {
                try {
                    String currentFBUserJSONString = savedInstanceState.getString(getCurrentFbUserKey());
                    if (currentFBUserJSONString != null) {
                        GraphUser currentFBUser = GraphObject.Factory.create(new JSONObject(currentFBUserJSONString), GraphUser.class);
                        setCurrentFBUser(currentFBUser);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.toString());
                }
            }
        } 
    }
	 /**
	  * Builds the dialog text from the error category; a null listener leaves the button as a
	  * plain dismiss, and when logout is true the session is closed right away rather than on the
	  * button press.
	  */
	 void handleError(FacebookRequestError error, boolean logout) {
	        DialogInterface.OnClickListener listener = null;
	        String dialogBody = null;
	        if (error == null) {
	            dialogBody = base.getString(R.string.error_dialog_default_text);
	        } else {
	            switch (error.getCategory()) {
	                case AUTHENTICATION_RETRY:
	                    // tell the user what happened by getting the message id, and
	                    // offer to open the mobile Facebook site

	                    String userAction = (error.shouldNotifyUser()) ? "" : base
	                            .getString(error.getUserActionMessageId());
	                    dialogBody = base.getString(R.string.error_authentication_retry,
	                            userAction);
	                    listener = new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialogInterface, int i) {
	                            Intent intent = new Intent(Intent.ACTION_VIEW,
	                                    M_FACEBOOK_URL);
	                            base.startActivity(intent);
	                        }
	                    };
	                    break;

	                case AUTHENTICATION_REOPEN_SESSION:
	                    // close the session
	                    dialogBody = base.getString(R.string.error_authentication_reopen);
	                    // Closing and clearing the token changes the session state, which reaches
	                    // updateView through callback and clears the local login there.
	                    listener = new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialogInterface, int i) {
	                            Session session = Session.getActiveSession();
	                            if (session != null && !session.isClosed()) {
	                                session.closeAndClearTokenInformation();
	                            }
	                        }
	                    };
	                    break;

	                case PERMISSION:
	                    dialogBody = base.getString(R.string.error_permission);
	                    listener = new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialogInterface, int i) {
	                        }
	                    };
	                    break;

	                // Both categories share one generic server message.
	                case SERVER:
	                case THROTTLING:
	                    dialogBody = base.getString(R.string.error_server);
	                    break;

	                case BAD_REQUEST:
	                    dialogBody = base.getString(R.string.error_bad_request, error.getErrorMessage());
	                    break;

	                case CLIENT:
	                    dialogBody = base.getString(R.string.network_error);
	                    break;

	                case OTHER:
	                default:
	                    dialogBody = base.getString(R.string.error_unknown, error.getErrorMessage());
	                    break;

	            }
	        }

	        new AlertDialog.Builder(base)
	                .setPositiveButton(R.string.error_dialog_button_text, listener)
	                .setTitle(R.string.error_dialog_title)
	                .setMessage(dialogBody)
	                .show();
	        
	        if (logout) {
	        	logout();
        	}
	    }
	 /**
	  * Acts only while the launcher is resumed: an open session with no local login starts the
	  * user fetch, and a closed session with a local login clears the token, the PrefsLoader flag
	  * and the local state. Any other pairing leaves everything unchanged.
	  */
	 protected void updateView() {
		 	if (base.isResumed){
	            Session session = Session.getActiveSession();

	            if (session.isOpened() && !isLoggedIn()) {
	            	fetchUserInformationAndLogin();
	            } else if (session.isClosed() && isLoggedIn()) {
	                logout();
	                System.out.print("User Loged out");
	                PrefsLoader.isLoggedIn=false;
	                
	                setLoggedIn(false);
	            }
		 	}
	           
	    }
	 /**
	  * Passing true lets the SDK show its login UI; the outcome arrives through callback, not as a
	  * return value.
	  */
	 public void loginToFacebook(){
		 List<String> permissions = new ArrayList<String>();
	        permissions.add("user_friends");
	        
	        Session.openActiveSession(base, true, permissions, callback);	
	        
	}
	 /**
	  * Called on every session state change for the sessions it is registered with, and all it
	  * does is run updateView.
	  */
	 private Session.StatusCallback callback = new Session.StatusCallback() {
	    
	    public void call(Session session,
	                     SessionState state, Exception exception) {
	        updateView();
	    }
	};
	
	/**
	 * Mirror of onCreate(Bundle): the flag is always written, and the user JSON only when a user
	 * is held.
	 */
	public void onSaveInstanceState(Bundle outState) {
       
        fbUiLifecycleHelper.onSaveInstanceState(outState);
        outState.putBoolean(getLoggedInKey(), isLoggedIn());
        if (getCurrentFBUser() != null) {
            outState.putString(getCurrentFbUserKey(), getCurrentFBUser().getInnerJSONObject().toString());
        }
    }
	  /**
	   * With an open session, requests the "me" user in a batch, and the batch callback then marks
	   * the login. Otherwise it builds a fresh active session and opens it for publish with SSO
	   * suppressed, with no callback on the request itself.
	   */
	  private void fetchUserInformationAndLogin() {
	        // Fetch user info after successful login
	        final Session session =Session.getActiveSession();
	        
	        if (session != null && session.isOpened()) {
	        	
	            Request request = Request.newMeRequest(session,
	                    new Request.GraphUserCallback() {
	                        @Override
	                        public void onCompleted(GraphUser user, Response response) {
	                            FacebookRequestError error = response.getError();
	                            if (error != null) {
	                            	 Log.e(TAG, error.toString());
	                            } else if (session == Session.getActiveSession()) {
	                                setCurrentFBUser(user);
	                                
	                                System.out.println("name: "+user.getFirstName());
	                            }
	                        }
	                    });
	            RequestBatch batch = new RequestBatch(request);
	            batch.addCallback(new RequestBatch.Callback() {
	                @Override
	                public void onBatchCompleted(RequestBatch batch) {

	                    // Runs after the request callback, so a failed request leaves no user and
	                    // loggedIn stays false.
	                    if (getCurrentFBUser() != null) {
	                        setLoggedIn(true);
	                        saveSignedInUser();
	                       
	                    }
	                }
	            });
	            batch.executeAsync(); // will call batch.Callback() after the request is loaded
	            
	        } else {

	        	Session.OpenRequest req = new Session.OpenRequest(base);
			    req.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO); 
			    req.setCallback(null);
			    System.out.println("Other way login from fetchUserInfo&login()");
				List<String> permissions = new ArrayList<String>();
				permissions.add("user_friends");
				req.setPermissions(permissions);
			    
			    Session active_session = new Session.Builder(base).build();
				Session.setActiveSession(active_session);
		
			  /* open the session */
				active_session.openForPublish(req);

	        }
    }
	  /**
	   * The active session must be non-null, or this throws before the helper sees the result.
	   */
	  public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		  Session.getActiveSession().onActivityResult(base, requestCode, resultCode, intent);
		  fbUiLifecycleHelper.onActivityResult(requestCode, resultCode, intent);
		}
	  /**
	   * Callers reach this only with currentFBUser set. Name, id and token go to PrefsLoader
	   * twice, through setLoggedIn and then saveUser, and a saveUser exception is only printed.
	   * When the launcher is not resumed, a toast is shown and fbid keeps its previous value.
	   */
	  private void saveSignedInUser() {
	        if (base.isResumed) {
	        	
	        	myname=currentFBUser.getName();
             	fbid=currentFBUser.getId().toString();
             	PrefsLoader.setLoggedIn(fbid,myname ,Session.getActiveSession().getAccessToken());
             	try {
					PrefsLoader.saveUser(myname,fbid,Session.getActiveSession().getAccessToken());
				} catch (Exception e) {
					e.printStackTrace();
				}
	        	
	        } else {
	            showError(base.getString(R.string.error_switching_screens), false);
	        }
	    }
	  void showError(String error, boolean logout) {
	        Toast.makeText(base, error, Toast.LENGTH_LONG).show();
	        if (logout) {
	        	logout();
        	}
	    }

	  public void onPause() {
		  fbUiLifecycleHelper.onPause();
	}
	  public void onResume() {
			fbUiLifecycleHelper.onResume();
		}
	  public void onDestroy() {
			fbUiLifecycleHelper.onDestroy();
		}
	  /**
	   * Requires an active session; for a session opened with callback, the resulting close
	   * reaches updateView, which then clears the local state.
	   */
	  public void logout(){
		  Session.getActiveSession().closeAndClearTokenInformation();
	  }
	  /**
	   * Runs on the UI thread. It writes fbid to prefs only when a signed-in user has set it, then
	   * flushes and starts the scoreboard activity by its intent action.
	   */
	  public void showfleader(){
		  base.runOnUiThread(new Runnable() {
			  
	            @Override
	            public void run() {
	                Intent eintent = new Intent("com.zalvevik.drivesafe.SCOREBOARD");
	                if(!fbid.equalsIgnoreCase(""))
	                	PrefsLoader.prefs.putString("fbid",fbid);
        		  PrefsLoader.prefs.flush();
        		  base.startActivity(eintent);
	            }
	      });
      
	  }
	  public int getScore() {
	        return score;
	    }

	    public void setScore(int score) {
	        this.score = score;
	    }

	    public boolean isLoggedIn() {
	        return loggedIn;
	    }

	    /**
	     * Only a false value clears the dependent state: the score goes back to -1, and the user,
	     * friends and last smashed id go to null.
	     */
	    private void setLoggedIn(boolean loggedIn) {
	        this.loggedIn = loggedIn;
	        
	        if (!loggedIn) {
	            setScore(-1);
	            setCurrentFBUser(null);
	            setFriends(null);
	            setLastFriendSmashedID(null);
	        }
	    }

	    public GraphUser getCurrentFBUser() {
	        return currentFBUser;
	    }

	    public void setCurrentFBUser(GraphUser currentFBUser) {
	    	FacebookImp.currentFBUser = currentFBUser;
	    }

	    public List<GraphUser> getFriends() {
	        return friends;
	    }

	    /**
	     * friends must be non-null; each friend becomes its raw JSON string, in list order.
	     */
	    public ArrayList<String> getFriendsAsArrayListOfStrings() {
	        ArrayList<String> friendsAsArrayListOfStrings = new ArrayList<String>();
	        Iterator<GraphUser> friendsIterator = friends.iterator();
	        while (friendsIterator.hasNext()) {
	            friendsAsArrayListOfStrings.add(friendsIterator.next().getInnerJSONObject().toString());
	        }
	        return friendsAsArrayListOfStrings;
	    }
	    public GraphUser getFriend(int friendIndex) {
	        // Returns null for a null list or an index past the end (size 3, index 3 gives null);
	        // a negative index passes the size check and get throws.
	        return (friends != null && friends.size() > friendIndex) ? friends.get(friendIndex) : null;
	    }

	    public void setFriends(List<GraphUser> friends) {
	        this.friends = friends;
	    }

	    public String getLastFriendSmashedID() {
	        return lastFriendSmashedID;
	    }

	    public void setLastFriendSmashedID(String lastFriendSmashedID) {
	        this.lastFriendSmashedID = lastFriendSmashedID;
	    }

	    public FacebookRequestError getGameFragmentFBRequestError() {
	        return gameFragmentFBRequestError;
	    }

	    public void setGameFragmentFBRequestError(FacebookRequestError gameFragmentFBRequestError) {
	        this.gameFragmentFBRequestError = gameFragmentFBRequestError;
	    }

	    public static String getLoggedInKey() {
	        return LOGGED_IN_KEY;
	    }

	    public static String getCurrentFbUserKey() {
	        return CURRENT_FB_USER_KEY;
	    }

	    public static String getFriendsKey() {
	        return FRIENDS_KEY;
	    }
	/**
	 * Stays "" until saveSignedInUser runs.
	 */
	public String fbid="";
	/**
	 * Set together with fbid in saveSignedInUser.
	 */
	private String myname = "";
	GraphUser me=null;
	
	
}
