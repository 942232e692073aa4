/*
 * Collects the values of a class's public int fields by reflection.
 */
package ims.utils;

import java.lang.reflect.Field;

/**
 * 反射工具类
 */
public class ReflectUtil
{
  
  private ReflectUtil(){
    
  }
  
  /**
   * 返回一个int常量类的所有value(要求此常量类的所有常量值为整数形式)
   * @param targetClass
   * @return  常量类的value数组
   */
  public static int[] getValuesFromClass(Class<?> targetClass) {
    Field[] fields = targetClass.getFields();
    int [] values = null;
    if(fields != null){
      int len = fields.length;
      
      // The array is sized to all public fields but filled only with int values, packed at the
      // front, so the slots after them stay 0. For example, two ints and one String give a
      // length-3 array ending in 0.
      values = new int[len];
      
      int pos = 0;
      
      for (int i = 0; i < len; i++)
      {
        Field field = fields[i];
        try
        {
          Class<?> type = field.getType();
          if(type.equals(Integer.class) || type.getName().equals("int")){
            // Passing the Class as the receiver works for static fields, because the receiver is
            // ignored. For an instance field, getInt throws IllegalArgumentException, which is
            // caught and printed.
            values[pos++] = field.getInt(targetClass);
          }
        }
        catch (IllegalArgumentException e)
        {
          e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
          e.printStackTrace();
        }
      }
      return values;
    }
    return values;
  }
}
