/*
 * Holds one player's account, SDK login, role, zone, balance, VIP and party data in public fields
 * with defaults, plus getters and a copy constructor.
 */
package com.privovio.zhongyaozhinu;

public class playerInfo{
	/**
	 * Numeric IDs start at 0 and the SDK user fields at null until something assigns them.
	 */
	public long accountid=0;
    public String sdkUserID=null;
    public String sdkUserName=null; 
	public long roleId=0;
	public String roleName="name";
	public long roleLevel=1;
	public long zoneId=1;
	public String zoneName="server";
	public long balance=0;
	public long vip=1;
	public String partyName="无帮派";

	public playerInfo()
	{
		
	}
	/**
	 * Copies every field one by one; string fields end up sharing the same immutable objects.
	 */
	public playerInfo(playerInfo userInfo)
	{
		accountid=userInfo.accountid;
		sdkUserID=userInfo.sdkUserID;
		sdkUserName=userInfo.sdkUserName;
		roleId=userInfo.roleId;
		roleName=userInfo.roleName;
		roleLevel=userInfo.roleLevel;
		zoneId=userInfo.zoneId;
		zoneName=userInfo.zoneName;
		balance=userInfo.balance;
		vip=userInfo.vip;
		partyName=userInfo.partyName;
	}
	//返回玩家ID
	public long getUserId() 
	{
		return	accountid;
	}
	
	//返回玩家登录cdeuser账号
	public String getSdkUserId() 
	{
		return	sdkUserID;
	}
	//返回玩家登录cdeuser账号
	public String getSdkUserName() 
	{
		return	sdkUserName;
	}
	public long getRoleId() 
	{
		return	roleId;
	}
	public String getRoleName()
	{
		return	roleName;
	}
	public long getRoleLv()
	{
		return	roleLevel;
	}
	public long getZoneId()
	{
		return	zoneId;
	}
	public String getZoneName()
	{
		return	zoneName;
	}
	//获取虚拟货币剩余额
	public long getBalance() 
	{
		return	balance;
	}
	//获取角色VIP等级 
	public long getRoleVip() 
	{
		return	vip;
	}
	public String getPartyName() 
	{
		return	partyName;
	}


	
}
