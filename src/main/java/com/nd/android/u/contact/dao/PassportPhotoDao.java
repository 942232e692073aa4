/*
 * Contract for passport photos stored and found by uid.
 */
package com.nd.android.u.contact.dao;

import com.nd.android.u.contact.dataStructure.PassportPhoto;

public interface PassportPhotoDao {

	public PassportPhoto findPassportPhoto(long uid);

	public long insertPassportPhoto(PassportPhoto passportPhoto);
}
