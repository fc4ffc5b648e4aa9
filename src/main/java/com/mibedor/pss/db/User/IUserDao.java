/*
 * Declares the user storage operations on MobilePosUserDto: list all, insert, delete all, update
 * one and delete one.
 */
package com.mibedor.pss.db.User;

import com.mibedor.pss.bean.MobilePosUserDto;

import java.util.List;

public interface IUserDao {
	public List<MobilePosUserDto> getAll() ;

	public long insert(MobilePosUserDto user);

	public long deleteAll();
	
	public void updataUser(MobilePosUserDto user);
	
	public void delete(MobilePosUserDto user);

}
