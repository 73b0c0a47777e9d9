/*
 * Converts raw field values into display text using per-field ChangeConfig rules. The get methods
 * return the converted string, and the put methods write it into mMap under config.name, so mMap
 * must be assigned before any put call and mIDictRepository before getDict or putDict. The
 * conversions are a suffix append, a lookup in a local dictionary or in the repository dictionary,
 * millisecond timestamps to date text, and two-decimal rounding. On failure they fall back to an
 * empty string or the raw value instead of throwing.
 */
package com.ixderio.agmobile.house.uploadfacility.util;

import android.text.TextUtils;

import com.ixderio.agmobile.busi.bpm.dict.IDictRepository;
import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.common.dict.LocalDictConfig;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class BaseMapChangeManage {

  public LinkedHashMap<String, ChangeConfig> mCofigMap;
  /**
   * The source for getDict and putDict; it must be non-null before either is called, because both
   * use it without a check.
   */
  public IDictRepository mIDictRepository;
  /**
   * The target map for every put method; each put writes one entry under config.name and replaces
   * any earlier value for that key.
   */
  protected LinkedHashMap<String, Object> mMap;

  protected String getString(Object object, ChangeConfig config) {
    // A null object gives the text null followed by the suffix; for example, 12 with much "m"
    // gives "12m".
    return object + config.much;
  }

  protected String getLocalDict(Object object, ChangeConfig config) {
    String value = "";
    // Returns the label of the first local dictionary item whose value equals the object's string
    // form; a missing list or no match gives an empty string.
    List<DictItem> items = LocalDictConfig.getLocalDic(config.dictItem);
    if (items == null) {
      return value;
    }
    for (DictItem item : items) {
      if (TextUtils.equals(item.getValue(), String.valueOf(object))) {
        return item.getLabel();
      }
    }
    return value;
  }

  protected String getDict(Object object, ChangeConfig config) {
    String value = "";
    if (TextUtils.isEmpty(object.toString())) {
      return value;
    }
    StringBuilder stringBuilder = new StringBuilder();
    // Each comma-separated code is looked up, and the matched labels are joined with commas in
    // input order; codes with no match are dropped without notice.
    String[] values = String.valueOf(object).split(",");
    List<DictItem> dictItemList = mIDictRepository.getDictItemByParentTypeCode(config.dict_code);
    for (int i = 0; i < values.length; i++) {
      // Removes ".0" so that a code written as 3.0 matches the item value 3.
      String key = values[i].replace(".0", "");
      for (DictItem item : dictItemList) {
        if (item.getValue().equals(key)) {
          if (stringBuilder.length() == 0) {
            stringBuilder.append(item.getLabel());
          } else {
            stringBuilder.append(",").append(item.getLabel());
          }
          // Only the first item with a matching value is used for each code.
          break;
        }
      }
    }
    if (!TextUtils.isEmpty(stringBuilder.toString())) {
      return stringBuilder.toString();
    }
    return value;
  }

  protected String getTime(Object object, ChangeConfig config) {
    String value = "";
    try {
      long val = Long.parseLong(String.valueOf(object));
      // The object must be epoch milliseconds; any value that cannot be parsed leaves the empty
      // string.
      value = TimeUtil.getStringTimeYMDS(new Date(val));
    } catch (Exception e) {
    }
    return value;
  }

  protected String getDouble(Object object, ChangeConfig config) {
    String value = "";
    try {
      BigDecimal val = new BigDecimal(String.valueOf(object));
      // Rounds HALF_UP to two places, so 3.456 gives 3.46 and 2 gives 2.00, which the replace
      // below turns into 2 before the suffix is added.
      BigDecimal rounded = val.setScale(2, RoundingMode.HALF_UP);
      value = String.valueOf(rounded).replace(".00", "") + config.much;
    } catch (Exception e) {
      // Non-numeric input is passed through unchanged, with the suffix appended.
      value = object + config.much;
    }
    return value;
  }

  protected String getYMD(Object object, ChangeConfig config) {
    String value = "";
    try {
      long val = Long.parseLong(String.valueOf(object));
      value = TimeUtil.getStringTimeYMD(new Date(val));
    } catch (Exception e) {
      // A value that is not a timestamp is kept only if it has exactly ten characters, such as an
      // already formatted date; otherwise the result stays empty.
      String s = String.valueOf(object);
      if (s.length() == 10) {
        value = s;
      }
    }
    return value;
  }

  protected void putString(Object object, ChangeConfig config) {

    // Gives the same result as getString, but stores it instead of returning it.
    mMap.put(config.name, object + config.much);
  }

  protected void putLocalDict(Object object, ChangeConfig config) {
    String value = "";
    List<DictItem> items = LocalDictConfig.getLocalDic(config.dictItem);
    if (items == null) {
      // Writes an empty string instead of leaving the key absent, unlike putDict.
      mMap.put(config.name, value);
      return;
    }
    for (DictItem item : items) {
      if (TextUtils.equals(item.getValue(), String.valueOf(object))) {
        mMap.put(config.name, item.getLabel());
        return;
      }
    }
    mMap.put(config.name, value);
  }

  protected void putDict(Object object, ChangeConfig config) {
    if (TextUtils.isEmpty(object.toString())) {
      return;
    }
    StringBuilder stringBuilder = new StringBuilder();
    String[] values = String.valueOf(object).split(",");
    List<DictItem> dictItemList = mIDictRepository.getDictItemByParentTypeCode(config.dict_code);
    for (int i = 0; i < values.length; i++) {
      // Unlike getDict, codes are compared exactly as given, so 3.0 does not match an item value
      // of 3.
      String key = values[i];
      for (DictItem item : dictItemList) {
        if (item.getValue().equals(key)) {
          if (stringBuilder.length() == 0) {
            stringBuilder.append(item.getLabel());
          } else {
            stringBuilder.append(",").append(item.getLabel());
          }
          break;
        }
      }
    }
    // When no code matches, mMap is left unchanged and any earlier value for the key stays.
    if (!TextUtils.isEmpty(stringBuilder.toString())) {
      mMap.put(config.name, stringBuilder.toString());
    }
  }

  protected void putTime(Object object, ChangeConfig config) {
    try {
      long val = Long.parseLong(String.valueOf(object));
      mMap.put(config.name, TimeUtil.getStringTimeYMDS(new Date(val)));
    } catch (Exception e) {
      // A timestamp that cannot be parsed stores an empty string.
      mMap.put(config.name, "");
    }
  }

  protected void putDouble(Object object, ChangeConfig config) {
    try {
      BigDecimal val = new BigDecimal(String.valueOf(object));
      BigDecimal rounded = val.setScale(2, RoundingMode.HALF_UP);
      // Keeps trailing zeros, so 2 is stored as 2.00 plus the suffix, unlike getDouble.
      mMap.put(config.name, rounded + config.much);
    } catch (Exception e) {
      mMap.put(config.name, object + config.much);
    }
  }

  protected void putYMD(Object object, ChangeConfig config) {
    try {
      long val = Long.parseLong(String.valueOf(object));
      mMap.put(config.name, TimeUtil.getStringTimeYMD(new Date(val)));
    } catch (Exception e) {
      // Falls back to the raw string whatever its length, unlike getYMD.
      mMap.put(config.name, String.valueOf(object));
    }
  }

  /**
   * @return true 为空
   */
  public static boolean isEmpty(Object data) {
    if (data == null) {
      return true;
    }
    String value = String.valueOf(data);
    // Also treats the four-letter text null as empty, so a value that was turned into text from
    // null counts as empty.
    return TextUtils.isEmpty(value) || TextUtils.equals(value, "null");
  }

  /**
   * The conversion rule for one field. name is the key written to mMap, much is a suffix appended
   * to text results, dictItem selects the local dictionary, and dict_code is the parent type code
   * for the repository lookup. showType is stored but is not read in this class.
   */
  public static class ChangeConfig {
    public int showType;
    public String name;
    public String much;
    public int dictItem;
    public String dict_code;

    public ChangeConfig(int showType, String name) {
      // The shorter constructors default much to an empty string and dictItem to 0; dict_code
      // stays null until setDictCode is called.
      this(showType, name, "", 0);
    }

    public ChangeConfig(int showType, String name, String much) {
      this(showType, name, much, 0);
    }

    public ChangeConfig(int showType, String name, int dictItem) {
      this(showType, name, "", dictItem);
    }

    public ChangeConfig(int showType, String name, String much, int dictItem) {
      this.showType = showType;
      this.name = name;
      this.much = much;
      this.dictItem = dictItem;
    }

    /**
     * Returns this so the call can be chained onto a constructor.
     */
    public ChangeConfig setDictCode(String dict_code) {
      this.dict_code = dict_code;
      return this;
    }
  }
}
