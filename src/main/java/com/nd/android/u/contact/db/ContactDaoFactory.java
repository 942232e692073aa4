/*
 * Maps DAO interfaces to implementation class names and builds those implementations by
 * reflection. It also maps app package names to the asset name of a template database. getImpl
 * looks up the class name for a requested interface, loads it with Class.forName and creates a new
 * instance on every call, returning null if any step fails. ContactDBHelper reads getModleDBName
 * when its class loads to decide which asset, if any, seeds a new database. Both maps are static
 * and filled once in double-brace initializers.
 */
package com.nd.android.u.contact.db;

import com.nd.android.u.contact.dao.BirthdayRemindDao;
import com.nd.android.u.contact.dao.BirthdayRemindHistoryDao;
import com.nd.android.u.contact.dao.FriendRelationDao;
import com.nd.android.u.contact.dao.HeadImageDao;
import com.nd.android.u.contact.dao.MessageInfoDAO;
import com.nd.android.u.contact.dao.MySeniorDao;
import com.nd.android.u.contact.dao.NewFansDao;
import com.nd.android.u.contact.dao.OapAppDao;
import com.nd.android.u.contact.dao.OapAppTypeDao;
import com.nd.android.u.contact.dao.OapAppUpdateTimeDao;
import com.nd.android.u.contact.dao.OapBlackListDao;
import com.nd.android.u.contact.dao.OapClassDao;
import com.nd.android.u.contact.dao.OapClassRelationDao;
import com.nd.android.u.contact.dao.OapDepartDao;
import com.nd.android.u.contact.dao.OapFriendGroupDao;
import com.nd.android.u.contact.dao.OapGroupDao;
import com.nd.android.u.contact.dao.OapGroupRelationDao;
import com.nd.android.u.contact.dao.OapJMClassDao;
import com.nd.android.u.contact.dao.OapJMClassRelationDao;
import com.nd.android.u.contact.dao.OapUnitDao;
import com.nd.android.u.contact.dao.OapUnitRelationDao;
import com.nd.android.u.contact.dao.OapUserDao;
import com.nd.android.u.contact.dao.PassportPhotoDao;
import com.nd.android.u.contact.dao.PhoneInfoDAO;
import com.nd.android.u.contact.dao.SmsQueryDetailDAO;
import com.nd.android.u.contact.dao.TagDao;
import com.nd.android.u.contact.dao.UserInfoDao;
import com.nd.android.u.contact.dao.VersionDao;
import com.nd.android.u.contact.dao.VisitorDao;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成DAO的工厂类 为使用方便，请将返回类型转化为其接口
 */
public class ContactDaoFactory {
    /** 存放接口与实现类名的MAP */
    private static Map<Class, String> daoProperties = new HashMap<Class, String>() {
        {

            // Each implementation needs a public no-argument constructor, because getImpl creates
            // it through newInstance. A mistyped class name here only shows up at runtime, as a
            // null result.
            put(BirthdayRemindDao.class,
                    "com.nd.android.u.contact.dao.impl.BirthdayRemindDaoImpl");
            put(BirthdayRemindHistoryDao.class,
                    "com.nd.android.u.contact.dao.impl.BirthdayRemindHistoryDaoImpl");
            put(FriendRelationDao.class,
                    "com.nd.android.u.contact.dao.impl.FriendRelationDaoImpl");
            put(HeadImageDao.class,
                    "com.nd.android.u.contact.dao.impl.HeadImageDaoImpl");

            put(MessageInfoDAO.class,
                    "com.nd.android.u.contact.dao.impl.MessageInfoDAOImpl");
            put(OapAppDao.class,
                    "com.nd.android.u.contact.dao.impl.OapAppDaoImpl");
            put(OapAppTypeDao.class,
                    "com.nd.android.u.contact.dao.impl.OapAppTypeDaoImpl");
            put(OapAppUpdateTimeDao.class,
                    "com.nd.android.u.contact.dao.impl.OapAppUpdateTimeDaoImpl");
            
            put(OapBlackListDao.class,
                    "com.nd.android.u.contact.dao.impl.OapBlackListDaoImpl");
            put(OapClassDao.class,
                    "com.nd.android.u.contact.dao.impl.OapClassDaoImpl");
            put(OapClassRelationDao.class,
                    "com.nd.android.u.contact.dao.impl.OapClassRelationDaoImpl");
            put(OapDepartDao.class,
                    "com.nd.android.u.contact.dao.impl.OapDepartDaoImpl");
            put(OapFriendGroupDao.class,
                    "com.nd.android.u.contact.dao.impl.OapFriendGroupDaoImpl");
            put(OapGroupDao.class,
                    "com.nd.android.u.contact.dao.impl.OapGroupDaoImpl");
            put(OapGroupRelationDao.class,
                    "com.nd.android.u.contact.dao.impl.OapGroupRelationDaoImpl");
            // OapUnitDao and UserInfoDao name the same implementation class, so that class must
            // implement both interfaces. Each getImpl call still creates its own object.
            put(OapUnitDao.class,
                    "com.nd.android.u.contact.dao.impl.UserInfoAndOapUnitDaoImpl");
            put(OapUnitRelationDao.class,
                    "com.nd.android.u.contact.dao.impl.OapUnitRelationDaoImpl");
            put(OapUserDao.class,
                    "com.nd.android.u.contact.dao.impl.OapUserDaoImpl");
            put(PhoneInfoDAO.class,
                    "com.nd.android.u.contact.dao.impl.PhoneInfoDAOImpl");
            put(SmsQueryDetailDAO.class,
                    "com.nd.android.u.contact.dao.impl.SmsQueryDetailDAOImpl");
            put(TagDao.class,
                    "com.nd.android.u.contact.dao.impl.TagDAOImpl");
            put(UserInfoDao.class,
                    "com.nd.android.u.contact.dao.impl.UserInfoAndOapUnitDaoImpl");
            put(VisitorDao.class,
                    "com.nd.android.u.contact.dao.impl.VisitorDAOImpl");
            
            put(OapJMClassDao.class,
                    "com.nd.android.u.contact.dao.impl.OapJMClassDaoImpl");
            
            put(OapJMClassRelationDao.class,
                    "com.nd.android.u.contact.dao.impl.OapJMClassRelationDaoImpl");
            put(VersionDao.class,
            		 "com.nd.android.u.contact.dao.impl.VersionDAOImpl");

            //证件照
            put(PassportPhotoDao.class,
                    "com.nd.android.u.contact.dao.impl.PassportPhotoDaoImpl");

            //粉丝
            put(NewFansDao.class,
                    "com.nd.android.u.contact.dao.impl.NewFansDaoImpl");

            //学长
            put(MySeniorDao.class,
                    "com.nd.android.u.contact.dao.impl.MySeniorDaoImpl");

        }
    };
    
    /**
     * Keys are full app package names and values are asset file names. A package without an entry
     * gets no template copy.
     */
    private static Map<String, String> modleDBNameProperties = new HashMap<String, String>() {
        {
        	put("com.nd.android.u.oap.nd","91cloud_");
        	put("com.nd.android.u.oap.jmedu","91cloud_.jpg");
        }
    };

    /** 获取DAO的实体，目前简单处理，只进行相应的类加载 */
    public static <T> T getImpl(Class<T> clazz) {
        // An interface with no entry gives a null name, which makes Class.forName throw; the catch
        // below absorbs that as well.
        String className = daoProperties.get(clazz);
        Object obj = null;
        try {
            // newInstance runs the public no-argument constructor. Nothing is cached, so two calls
            // return two separate objects.
            obj = Class.forName(className).newInstance();
        } catch (Exception e) {
            // Every failure (an unmapped interface, a missing class or a constructor error) is
            // printed and becomes a null return, so callers must check for null.
            e.printStackTrace();
        }

        // The cast is unchecked. If the named class does not implement T, the ClassCastException
        // appears where the caller assigns the result, not here.
        return (T) obj;
    }
    
    /**
     * 
     * 获取模版的数据库名
     * @param packetName	包名
     */
    public static String getModleDBName(String packetName){
    	// Plain lookup that returns null for any package name not in the map, including null
    	// itself.
    	String modeleDBName = modleDBNameProperties.get(packetName);
    	return modeleDBName;
    }

}
