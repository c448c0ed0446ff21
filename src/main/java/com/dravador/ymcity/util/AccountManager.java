/*
 * Tracks the logged-in account by keeping its userId in shared preferences and its rows in the
 * database, with a static in-memory copy. getAccount rebuilds that copy from the stored id plus
 * the AppUser, User and UserProfile tables. setLoginAccount marks an account logged in on a
 * background thread, and accuntLogout clears the flag and the stored id.
 */
package com.dravador.ymcity.util;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.dravador.ymcity.dao.AppUser;
import com.dravador.ymcity.dao.User;
import com.dravador.ymcity.dao.UserProfile;
import com.dravador.ymcity.database.help.DBManager;

import java.util.ArrayList;

public class AccountManager {
    /**
     * One instance per process, built with the first context passed in; later contexts are
     * ignored.
     */
    private static AccountManager manager;
    private DBManager dbManager;
    /**
     * Static cache shared by every caller. Null means nothing is loaded yet, and getAccountById
     * also overwrites it as a side effect.
     */
    private static AppUser currentAccount;
    private SharedPreferencesUtil mPreferUtil;
    private Context mContext;
    
    private AccountManager(Context context){
    	mContext=context;
    	mPreferUtil=SharedPreferencesUtil.getInstance(context);
    }
    
    public static AccountManager getInstance(Context context){
    	if(manager==null){
    		manager=new AccountManager(context);
    	}
    	return manager;
    }    
    
    /**
     * Returns true only when an account can be found and its login flag is set. After logout the
     * cached account remains, but its flag is false.
     */
    public boolean isLogin(){
    	if(currentAccount==null){
    		currentAccount=getAccount();
    	}
    	
    	if(currentAccount==null || !currentAccount.isLogin()){
    		return false;
    	}else{
    		return true;
    	}    	
    }
    
	public void setLoginAccount(final AppUser account) {
		// The database work runs on a new thread, so this returns before the account is stored or
		// cached, and an isLogin call right after may still see the old state. A null account is
		// ignored.
		if(account!=null){
			new Thread(new Runnable(){
				@Override
				public void run(){
					dbManager = new DBManager();
		        	//是否存在，存在则更新，否则新增
		        	ArrayList<AppUser> tempUsers = (ArrayList<AppUser>) dbManager.queryForEq(AppUser.class, "userId", account.getUserId());
		        			        	
		        	// For an existing row only the isLogin column is flipped. The passed account's
		        	// other fields are not written, so the reloaded copy keeps what the database
		        	// holds.
		        	if(tempUsers!=null && tempUsers.size()>0){
		        		account.setLogin(true);			        		
		        		ContentValues values = new ContentValues();
		        		values.put("isLogin", true);
		        		dbManager.update(AppUser.class, values, "userId", account.getUserId());
		        		// Cleared first because getAccountById fills currentAccount itself from
		        		// the freshly updated rows.
		        		currentAccount=null;
		            	currentAccount=getAccountById(account.getUserId());
		            	
		            	SharedPreferencesUtil prefer=SharedPreferencesUtil.getInstance(mContext);
		            	// The id is written to preferences in both branches.
		            	prefer.putString("userId", account.getUserId());
		        	}else{
		        		account.setLogin(true);
			        	// A new account stores its AppUser row, then its User and UserProfile rows
			        	// when present, each through a fresh DBManager.
			        	dbManager.create(account);
			        	User user=account.getRegUser();
			            if(user!=null){
			            	dbManager = new DBManager();
			            	dbManager.create(user);
			            	UserProfile userProfile=user.getUserProfile();
			            	if(userProfile!=null){
			            		dbManager = new DBManager();
			                	dbManager.create(userProfile);
			            	}		            		            	
			            }

		        		SharedPreferencesUtil prefer=SharedPreferencesUtil.getInstance(mContext);
		        		prefer.putString("userId", account.getUserId());
		        		currentAccount=account;		        				        		
		        	}
				}
			}).start();
			
		}
	}
	
	public AppUser getAccount(){
		if(currentAccount==null){
			SharedPreferencesUtil prefer=SharedPreferencesUtil.getInstance(mContext);
		    String userId=prefer.getString("userId");
		    // An empty or missing id, as left by accuntLogout, keeps the result null.
		    if(!TextUtils.isEmpty(userId)){
		    	currentAccount=getAccountById(userId);
		    }
		}			
		return currentAccount;
	}
	
	/**
	 * Loads the first AppUser with this id and attaches the first matching User and, under that,
	 * the first UserProfile. Returns null when no AppUser row exists.
	 */
	private AppUser getAccountById(String userId){
		if(dbManager==null){
			dbManager=new DBManager();
		}
		ArrayList<AppUser> userList;		
		userList=(ArrayList<AppUser>) dbManager.queryForEq(AppUser.class, "userId", userId);
		
		if(userList!=null && userList.size()>0){
			currentAccount=userList.get(0);
			dbManager=new DBManager();
			ArrayList<User> users=(ArrayList<User>) dbManager.queryForEq(User.class, "userId", userId);
			if(users!=null && users.size()>0){
				User user=users.get(0);
				currentAccount.setRegUser(user);
				dbManager=new DBManager();
				ArrayList<UserProfile> userProfiles=(ArrayList<UserProfile>) dbManager.queryForEq(UserProfile.class, "userId", userId);
			    if(userProfiles!=null && userProfiles.size()>0){
					UserProfile userProfile=userProfiles.get(0);
					currentAccount.getRegUser().setUserProfile(userProfile);
				}
			}
		}else{
			return null;
		}
		return currentAccount;
	}
	
	public boolean isFreeLogin(){
		if(mPreferUtil==null){
			mPreferUtil=SharedPreferencesUtil.getInstance(mContext);
		}
		// Defaults to true when the flag has never been written.
		return mPreferUtil.getBoolean(Constants.FLAG_FREE_LOGIN, true);
	}
	
	public void setFreeLogin(boolean isFree){
		if(mPreferUtil==null){
			mPreferUtil=SharedPreferencesUtil.getInstance(mContext);
		}
		mPreferUtil.putBoolean(Constants.FLAG_FREE_LOGIN, isFree);
	}
	
	/**
	 * Clears the login flag in memory and in the database, then blanks the stored id so getAccount
	 * no longer reloads this account. The in-memory copy is kept, so isLogin returns false through
	 * its flag.
	 */
	public void accuntLogout(){
		if(currentAccount!=null){
			currentAccount.setLogin(false);
		}
		if(dbManager==null){
			dbManager=new DBManager();
		}
		ContentValues values = new ContentValues();
		values.put("isLogin", false);
		if(currentAccount!=null){
			dbManager.update(AppUser.class, values, "userId", currentAccount.getUserId());
		}
		
		SharedPreferencesUtil prefer=SharedPreferencesUtil.getInstance(mContext);
		prefer.putString("userId", "");
		
	}
	
	/**
	 * Replaces the cached account only; preferences and the database are left untouched.
	 */
	public void setUserAccount(AppUser appUser){
		currentAccount=appUser;
	}	
}
