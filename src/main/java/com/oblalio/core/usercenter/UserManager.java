/*
 * Holds the current UnionUserInfo for the process; it is null before login and after logout.
 */
package com.oblalio.core.usercenter;

import com.oblalio.core.common.bean.UnionUserInfo;

public class UserManager {
    private static final UserManager sInstance = new UserManager();
    private UnionUserInfo mUserInfo;

    public static UserManager getInstance() { return sInstance; }

    public UnionUserInfo getUserInfo() { return mUserInfo; }

    public void setUserInfo(UnionUserInfo userInfo) { mUserInfo = userInfo; }
}
