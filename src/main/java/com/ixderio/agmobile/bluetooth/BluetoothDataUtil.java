/*
 * Builds the text command lines sent to a Bluetooth device and turns the device's reply lines into
 * model objects. A command is '$', a command name, comma-separated fields and CR LF.
 * getRawDataType sorts received chunks by that same framing, so a caller can tell whole lines from
 * heads and tails; parseData accepts only one whole line at a time. parseData maps the reply head
 * to an internal number and then hands the split fields to one parser per family, whose array
 * holds an entry with dataType 1 on success or -1 on missing, malformed or error fields; parseData
 * itself returns null for bad framing or an unknown head. setActionTypeByCmd reads an outgoing
 * line back and stores a numeric action code on a log record, and no state is shared between
 * calls.
 */
package com.ixderio.agmobile.bluetooth;

import com.ixderio.agmobile.bluetooth.model.AccuracyData;
import com.ixderio.agmobile.bluetooth.model.BaseBluetoothData;
import com.ixderio.agmobile.bluetooth.model.CompassData;
import com.ixderio.agmobile.bluetooth.model.CorsData;
import com.ixderio.agmobile.bluetooth.model.LocationData;
import com.ixderio.agmobile.bluetooth.model.LogData;
import com.ixderio.agmobile.bluetooth.model.MeasureData;
import com.ixderio.agmobile.bluetooth.model.PowerData;
import com.ixderio.agmobile.bluetooth.model.ProductData;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 蓝牙数据生成和转换
 */

class BluetoothDataUtil {

    /**
     * Every command starts with this prefix and ends with lineEnd. parseData, setActionTypeByCmd
     * and getRawDataType recognise a line only by these two markers, so changing either one
     * affects both sending and receiving.
     */
    private static final String commandPrefix = "$";
    private static final String lineEnd = "\r\n";
    /**
     * The same separator is used to build lines and to split replies. A field value that itself
     * contains a comma shifts every later field by one once the line is split.
     */
    private static final String comma = ",";

    private static final String CCMDCOMP = "CCMDCOMP";

    /**
     * These heads carry calibration offsets (getCompassAccSettings, getCompassMagSettings) and the
     * serial number written by getSNSettings.
     */
    private static final String PCMDCOMAOFFS = "PCMDCOMAOFFS";
    private static final String PCMDCOMHOFFS = "PCMDCOMHOFFS";
    private static final String PCMDSN = "PCMDSN";

    /**
     * These are query heads: each get...Command method pairs one of them with a numeric argument,
     * and setActionTypeByCmd maps several of them back to action codes.
     */
    private static final String GCMDGPS = "GCMDGPS",GCMDLR = "GCMDLR",GCMDPWR = "GCMDPWR",
            GCMDPP = "GCMDPP",GCMDSP = "GCMDSP",GCMDCOMACCS = "GCMDCOMACCS",GCMDCOMMAGS = "GCMDCOMMAGS",
            GCMDCOMOFFS = "GCMDCOMOFFS",GCMDCOMPASS = "GCMDCOMPASS",GCMDCOMPTYPE = "GCMDCOMPTYPE",
            GCMDCORS = "GCMDCORS";

    /**
     * These are the heads the device puts at the start of replies, along with calibration
     * acknowledgements. parseData recognises a reply only by matching its head against the names
     * listed in its first switch, and any other head makes it return null.
     */
    private static final String SCMDGPS = "SCMDGPS",SCMDLR = "SCMDLR",SCMDLS = "SCMDLS",SCMDPWR = "SCMDPWR",SCMDPP = "SCMDPP",
            SCMDSP = "SCMDSP",SCMDCP = "SCMDCP",SCMDCORS = "SCMDCORS",
            SCMDCOMPASS = "SCMDCOMPASS",SCMDCOMOFFS = "SCMDCOMOFFS", //指北针
            SCMDCOMACCS = "SCMDCOMACCS",SCMDCOMMAGS = "SCMDCOMMAGS",SCMDCOMPTYPE = "SCMDCOMPTYPE",//加速度、地磁、磁倾角
            PCMDCOMACCSOK = "PCMDCOMACCSOK",PCMDCOMMAGSOK = "PCMDCOMMAGSOK",
            CCMDCOMACCSOK = "CCMDCOMACCSOK",CCMDCOMMAGSOK = "CCMDCOMMAGSOK";

    /**
     * PCMDCORS and PCMDBT carry settings, and CCMDCORS carries a connect or close request;
     * setActionTypeByCmd gives each its own code.
     */
    private static final String PCMDCORS = "PCMDCORS",PCMDBT="PCMDBT",CCMDCORS = "CCMDCORS";

    /**
     * These are the return values of getRawDataType and match the numbers given in its javadoc.
     */
    static final int RAWDATA_NONE = 0, RAWDATA_FULL = 1, RAWDATA_HEAD = 2, RAWDATA_FOOT = 3;

    /**
     * These are the values the getCorsSettings javadoc lists for its accessType argument.
     */
    static final String MOUNT_CMR = "CMR", MOUNT_RTCM23 = "RTCM23", MOUNT_RTCM3 = "RTCM3",MOUNT_RTCM32 = "RTCM32";

    /**
     * Calibration control heads; getCompassControl and getCompassCancel both build their lines on
     * these names.
     */
    private static final String CCMDCOMACCS = "CCMDCOMACCS",CCMDCOMMAGS = "CCMDCOMMAGS";

    /**
     * 输出差分参数设置命令
     *
     * @param accessType ntrip类型: CMR, RTCM23,RTCM3,RTCM32
     * @param ip
     * @param port
     * @param source
     * @param auth
     */
    String getCorsSettings(String accessType, String ip, String port, String source, String auth) {
        // Fields are appended exactly as given, with no trimming or escaping, and StringBuilder
        // writes a null argument as the text "null". The result is
        // $PCMDCORS,<type>,<ip>,<port>,<source>,<auth> plus CR LF, which setActionTypeByCmd logs
        // as code 62.
        StringBuilder builder = new StringBuilder();
        builder.append(commandPrefix).append(PCMDCORS).append(comma)
                .append(accessType).append(comma)
                .append(ip).append(comma)
                .append(port).append(comma)
                .append(source).append(comma)
                .append(auth);
        builder.append(lineEnd);
        return builder.toString();
    }

    /**
     * Writes $PCMDBT,<name>, which setActionTypeByCmd logs as code 71. A name containing a comma
     * would be split into extra fields on the receiving side.
     */
    String getBtSettings(String btName){
        StringBuilder builder = new StringBuilder();
        builder.append(commandPrefix).append(PCMDBT).append(comma)
                .append(btName);
        builder.append(lineEnd);
        return builder.toString();
    }

    /**
     * 输出加速度计校准设置命令
     * @param x
     * @param y
     * @param z
     * @return
     */
    String getCompassAccSettings(float x,float y,float z){
        // StringBuilder's float conversion does not depend on locale but switches to exponent form
        // at small or large magnitudes: 2f is written as 2.0, and 0.00001f as 1.0E-5.
        StringBuilder builder = new StringBuilder();
        builder.append(commandPrefix).append(PCMDCOMAOFFS).append(comma)
                .append(x).append(comma)
                .append(y).append(comma)
                .append(z);
        builder.append(lineEnd);
        return builder.toString();
    }

    /**
     * 输出地磁计校准设置命令
     * @param x
     * @param y
     * @param z
     * @return
     */
    String getCompassMagSettings(float x,float y,float z){
        // This has the same layout as getCompassAccSettings under the PCMDCOMHOFFS head, so the
        // same float formatting applies to x, y and z.
        StringBuilder builder = new StringBuilder();
        builder.append(commandPrefix).append(PCMDCOMHOFFS).append(comma)
                .append(x).append(comma)
                .append(y).append(comma)
                .append(z);
        builder.append(lineEnd);
        return builder.toString();
    }

    /**
     * 输出序列号
     * @param year 2000后
     * @param month
     * @param day
     * @param code
     * @param sn
     * @return
     */
    String getSNSettings(int year,int month,int day,int code,int sn){
        // Month, day and code are padded to two digits and sn to four, so code 3 becomes 03 and sn
        // 42 becomes 0042. Larger values are not cut: code 123 is written in full and lengthens
        // its field.
        DecimalFormat df = new DecimalFormat("00");
        DecimalFormat fourDf = new DecimalFormat("0000");

        StringBuilder builder = new StringBuilder();
        // The year keeps everything after its first two characters, so a four-digit year becomes
        // its last two digits. A two-digit year leaves an empty field, and a one-digit year makes
        // substring throw.
        builder.append(commandPrefix).append(PCMDSN).append(comma)
                .append(String.valueOf(year).substring(2)).append("-")
                .append(df.format(month)).append("-")
                .append(df.format(day)).append("-")
                .append(df.format(code)).append("-")
                .append(fourDf.format(sn));
        builder.append(lineEnd);
        return builder.toString();
    }

    /**
     * 定位命令
     */
    String getLocationCommand(int model, int type) { //mode=1，上传数据， mode=0, 停止上传数据
        // setActionTypeByCmd reads these lines back: "$GCMDGPS,1,1" logs 11, "$GCMDGPS,1,4" logs
        // 13, "$GCMDGPS,1,5" logs 14 and "$GCMDGPS,0,2" logs 12.
        StringBuilder builder = new StringBuilder();
        builder.append(commandPrefix).append(GCMDGPS).append(comma)
                .append(model).append(comma)
                .append(type);
        builder.append(lineEnd);
        return builder.toString();
    }


    /**
     * 测距命令
     */
    String getMeasureCommand(float height, float target) {
        // Locale.US fixes the decimal separator to a dot and keeps the comma free as the field
        // separator; under a locale that uses a decimal comma, each value would split into two
        // fields. The pattern keeps at most seven fraction digits and drops trailing zeros: 1.5f
        // gives "1.5" and 2f gives "2". Because no integer digit is required, 0.5f gives ".5".
        DecimalFormat decimalFormat = new DecimalFormat("##.#######", DecimalFormatSymbols.getInstance(Locale.US));
        StringBuilder builder = new StringBuilder();
        // The first field is always 1, followed by height and target. setActionTypeByCmd logs
        // every GCMDLR line as 21 whatever its fields are.
        builder.append(commandPrefix).append(GCMDLR).append(comma)
                .append(1).append(comma)
                .append(decimalFormat.format(height)).append(comma)
                .append(decimalFormat.format(target));
        builder.append(lineEnd);
        return builder.toString();
    }

    /**
     * 激光测距命令
     */
    String getMeasureCommand(int model) {
        // This uses the same head as the overload above but sends only the mode value; lines from
        // both overloads are logged as 21.
        StringBuilder builder = new StringBuilder();
        builder.append(commandPrefix).append(GCMDLR).append(comma)
                .append(model);
        builder.append(lineEnd);
        return builder.toString();
    }

    /**
     * 电池电量命令
     */
    String getPowerCommand() {
        StringBuilder builder = new StringBuilder();
        // The request always sends 1. parsePower accepts a reply only when its first field is also
        // 1.
        builder.append(commandPrefix).append(GCMDPWR).append(comma).append(1);
        builder.append(lineEnd);
        return builder.toString();
    }

    /**
     * 产品信息命令
     */
    String getProductInfoCommand() {
        StringBuilder builder = new StringBuilder();
        // The request always sends 1. parseProduct reads the reply and needs at least six fields.
        builder.append(commandPrefix).append(GCMDPP).append(comma).append(1);
        builder.append(lineEnd);
        return builder.toString();
    }

    /**
     * 获取精度命令
     */
    String getAccuracyCommand(int id) {
        StringBuilder builder = new StringBuilder();
        // parseAccuracy reads replies whose first field is 1, which carries one maximum distance,
        // or 2, which carries six values.
        builder.append(commandPrefix).append(GCMDSP).append(comma).append(id);
        builder.append(lineEnd);
        return builder.toString();
    }

    /**
     * 获取接收机CORS状态，id=1为连接状态，id=2为地址和端口
     */
    String getCorsCommand(int id) {
        StringBuilder builder = new StringBuilder();
        // parseCors reads replies the same way: a first field of 1 carries a state, and 2 carries
        // ip, port and mount. setActionTypeByCmd logs id 1 as 61, id 2 as 63 and any other id as
        // 0.
        builder.append(commandPrefix).append(GCMDCORS).append(comma).append(id);
        builder.append(lineEnd);
        return builder.toString();
    }

    /**
     * 获取指北针数据命令，id=1加速度，id=2地磁，id=3校准值，id=4指北针数据，id=5类型，其他返回空字符串
     */
    String getCompassCommand(int id) {
        StringBuilder command = new StringBuilder();
        String commandType = "";
        if (id == 1) {
            commandType = GCMDCOMACCS;
        } else if (id == 2) {
            commandType = GCMDCOMMAGS;
        } else if (id == 3) {
            commandType = GCMDCOMOFFS;
        } else if (id == 4) {
            commandType = GCMDCOMPASS;
        } else if (id == 5) {
            commandType = GCMDCOMPTYPE;
        }else{
            return "";
        }
        // The trailing 1 is the same for every compass query; the id only chooses the head. The
        // ids match the compassDataType values parseCompass assigns to replies: 1 accelerometer, 2
        // magnetometer, 3 offsets, 4 compass reading and 5 type.
        command.append(commandPrefix).append(commandType).append(comma).append(1);
        command.append(lineEnd);
        return command.toString();
    }

    /**
     * 设置差分开始、断开连接
     */

    String getCorsControl(String cors){ //connect, close
        StringBuilder command = new StringBuilder();
        // The fixed 1 comes before the action word. setActionTypeByCmd reads the word at index 2
        // and logs "connect" as 65, "close" as 64 and any other word as 0.
        command.append(commandPrefix).append(CCMDCORS).append(comma).append(1).append(comma).append(cors);
        command.append(lineEnd);
        return command.toString();
    }

    /**
     * 请求指北针实时信息
     */
    String getCompassDataControl(int id){
        StringBuilder command = new StringBuilder();
        // This sends $CCMDCOMP,1,<id>. setActionTypeByCmd has no case for this head, so logging
        // records 0.
        command.append(commandPrefix).append(CCMDCOMP).append(comma).append(1).append(comma).append(id);
        command.append(lineEnd);
        return command.toString();
    }

    /**
     * 校准控制命令：type=1为加速度计校准，type=2为地磁校准，其他返回空字符串
     */
    String getCompassControl(int type, int id){
        StringBuilder command = new StringBuilder();
        String commandType = "";
        if (type==1){
            commandType = CCMDCOMACCS;
        }else if(type== 2){
            commandType = CCMDCOMMAGS;
        }else{
            return "";
        }
        // Unlike the query builders, id itself is the only argument, so getCompassControl(1, 2)
        // gives "$CCMDCOMACCS,2" plus CR LF.
        command.append(commandPrefix).append(commandType).append(comma).append(id);
        command.append(lineEnd);
        return command.toString();
    }

    /**
     * 取消校准命令，未知类型只返回换行
     */
    String getCompassCancel(int type){
        StringBuilder command = new StringBuilder();
        String commandType = "";
        if (type ==1){
            // This produces the same text as getCompassControl(1, 2), and the magnetometer branch
            // below matches getCompassControl(2, 3).
            commandType = commandPrefix + CCMDCOMACCS + ",2";
        }else if(type == 2){
            commandType = commandPrefix + CCMDCOMMAGS + ",3";
        }
        command.append(commandType);
        command.append(lineEnd);
        return command.toString();
    }

    BaseBluetoothData[] parseData(String content) {
        // matches() requires the whole content to be one line: '$', then characters that are not
        // line terminators, then CR LF at the very end. Two lines, a bare LF ending or text before
        // the '$' all fail and return null, and this is the shape getRawDataType reports as FULL.
        Pattern pattern = Pattern.compile("\\$(.*)\r\n");
        Matcher matcher = pattern.matcher(content);

        if (matcher.matches()) { //匹配到数据
            LogUtil.i("匹配到数据：" + matcher.group(1));
            String data = matcher.group(1);
            // 分割
            String[] items = data.split(comma);

            // String.split drops trailing empty fields, so "$SCMDLR,1,5.0,\r\n" yields three
            // items, not four. An empty body yields one empty item, which reaches the default
            // case.
            String cmd = items[0];
            int dataType;

            // The head is first mapped to an internal number, and the second switch then picks a
            // parser. Laser state and ranging replies share parseMeasure, and nine compass-related
            // heads share parseCompass, which switches on the head again.
            switch (cmd) {
                case SCMDGPS: //定位
                    dataType = 0;
                    break;
                case SCMDLR: //测距
                    dataType = 2;
                    break;
                case SCMDLS: //激光开关状态
                    dataType = 1;
                    break;
                case SCMDPWR: //电池
                    dataType = 3;
                    break;
                case SCMDPP: //产品信息
                    dataType = 4;
                    break;
                case SCMDSP: //精度
                    dataType = 5;
                    break;
                case SCMDCORS: //差分
                    dataType = 6;
                    break;
                case SCMDCOMACCS: //加速度
                    dataType = 7;
                    break;
                case SCMDCOMMAGS: //地磁
                    dataType = 8;
                    break;
                case SCMDCOMOFFS: //校准值数据返回
                    dataType = 9;
                    break;
                case SCMDCOMPASS: //指北针标准数据返回
                    dataType = 10;
                    break;
                case PCMDCOMACCSOK: //下位机和上位机加速度计校准状态反馈
                    dataType = 11;
                    break;
                case PCMDCOMMAGSOK: //下位机和上位机地磁计校准状态反馈
                    dataType = 12;
                    break;
                case CCMDCOMACCSOK: //CCMDCOMACCS状态反馈
                    dataType = 13;
                    break;
                case CCMDCOMMAGSOK: //CCMDCOMMAGS状态反馈
                    dataType = 14;
                    break;
                case SCMDCOMPTYPE: //指北针类型
                    dataType = 15;
                    break;
                default:
                    LogUtil.e("数据格式不正确（错误的命令头）");
                    return null;
            }

            // Each parser returns a non-null array, but parseLocation's array always has two slots
            // and fills the second only for a combined reply, so callers must allow null entries.
            BaseBluetoothData[] newData;
            switch (dataType) {
                case 0: //定位
                    newData = parseLocation(items);
                    break;
                case 1: //激光开关状态
                case 2: //测距
                    newData = parseMeasure(items);
                    break;
                case 3: //电池
                    newData = parsePower(items);
                    break;
                case 4: //产品信息
                    newData = parseProduct(items);
                    break;
                case 5: //精度
                    newData = parseAccuracy(items);
                    break;
                case 6: //差分
                    newData = parseCors(items);
                    break;

                case 7: //加速度
                case 8: //地磁
                case 9: //校准值数据
                case 10: //指北针标准数据
                case 11: //加速度校准状态
                case 12: //地磁计校准状态
                case 13: //CCMDCOMACCS状态反馈
                case 14: //CCMDCOMMAGS状态反馈
                case 15: //指北针类型
                    newData = parseCompass(items);
                    break;
                default:
                    return null;
            }
            return newData;
        } else {
            LogUtil.i("数据格式不正确");
            return null;
        }
    }

    /**
     * 定位数据解析
     */
    private BaseBluetoothData[] parseLocation(String[] items) {
        // Two slots let a combined station-and-target reply fit; every other branch fills only
        // slot 0 and leaves slot 1 null.
        BaseBluetoothData[] baseBluetoothDatas = new BaseBluetoothData[2];
        try {
            // Any missing field or non-numeric value in this try block throws, and the catch turns
            // it into a single failure entry with dataType -1.
            int type = Integer.parseInt(items[1]); // type字段，1表示测站，2表示目标，3表示测站和目标
            int dataType = Integer.parseInt(items[2]);
            // Branch order matters. This first test takes type 1 or 2 with coordinate type 1 or 2,
            // so the later type 1 tests only see coordinate types 4 and 5. A reply such as
            // "$SCMDGPS,1,1,B,L,H,state,sats" needs eight items, and type 2 with coordinate type 4
            // or 5 falls to the failure branch.
            if ((type == 1 || type == 2) && (dataType == 1 || dataType == 2)){//若为测站或者测目标的经纬度（精度）
                LocationData locationData = new LocationData();
                locationData.setPointType(Integer.parseInt(items[1]));
                locationData.setCoorType(Integer.parseInt(items[2]));
                // Coordinate type 1 keeps the raw B, L and H text and also converts B and L
                // through ddmTod into signed decimal degrees, which are parsed back to double.
                // Coordinate type 2 stores X, Y and Z as given, without conversion.
                if (locationData.getCoorType() == 1){
                    locationData.setB(items[3]);
                    locationData.setL(items[4]);
                    locationData.setH(items[5]);
                    String[] result= ddmTod(new String[]{items[3],items[4]});
                    locationData.setLatitude(Double.parseDouble(result[0]));
                    locationData.setLongitude(Double.parseDouble(result[1]));
                }else if (locationData.getCoorType() == 2){
                    locationData.setX(items[3]);
                    locationData.setY(items[4]);
                    locationData.setZ(items[5]);
                }
                // State and satellite count come from items 6 and 7 for both coordinate types.
                locationData.setState(Integer.parseInt(items[6]));
                locationData.setSatellites(Integer.parseInt(items[7]));
                locationData.setDataType(1);
                baseBluetoothDatas[0] = locationData;
            }else if (type == 3){
                // A combined reply carries station B, L and H in items 3 to 5 and target B, L and
                // H in items 6 to 8, nine items in all. Both entries take their coordinate type
                // from item 2, and here no decimal conversion, state or satellite count is set.
                LocationData locationDataStation = new LocationData();//站点信息
                locationDataStation.setPointType(1);
                locationDataStation.setCoorType(Integer.parseInt(items[2]));
                locationDataStation.setB(items[3]);
                locationDataStation.setL(items[4]);
                locationDataStation.setH(items[5]);
                locationDataStation.setDataType(1);

                LocationData locationDataTarget = new LocationData(); //目标点
                locationDataTarget.setPointType(2);
                locationDataTarget.setCoorType(Integer.parseInt(items[2]));
                locationDataTarget.setB(items[6]);
                locationDataTarget.setL(items[7]);
                locationDataTarget.setH(items[8]);
                locationDataTarget.setDataType(1);

                baseBluetoothDatas[0] = locationDataStation;
                baseBluetoothDatas[1] = locationDataTarget;
            }
            else if (type == 1 && dataType == 4){//更新卫星状态
                // Only the state from item 3 is filled, so every other field of this entry keeps
                // the value of a freshly created LocationData.
                LocationData locationData = new LocationData();
                locationData.setState(Integer.parseInt(items[3]));
                locationData.setDataType(1);
                baseBluetoothDatas[0] = locationData;

            }else if (type == 1 && dataType == 5){//更新卫星个数
                LocationData locationData = new LocationData();
                locationData.setSatellites(Integer.parseInt(items[3]));
                locationData.setDataType(1);
                baseBluetoothDatas[0] = locationData;
            }
            else{ //数据失败
                LocationData locationData = new LocationData();
                locationData.setDataType(-1);
                baseBluetoothDatas[0] = locationData;
                LogUtil.e("不正确的定位数据");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LocationData locationData = new LocationData();
            locationData.setDataType(-1);
            baseBluetoothDatas[0] = locationData;
            LogUtil.e("不正确的定位数据");
        }
        return baseBluetoothDatas;
    }

    /**
     * 测距数据解析
     */
    private BaseBluetoothData[] parseMeasure(String[] items) {
        BaseBluetoothData[] baseBluetoothDatas = new BaseBluetoothData[1];
        try {
            // The branch is chosen by the first field, not the head, so an SCMDLS line and an
            // SCMDLR line with the same first field are parsed alike.
            int dataType = Integer.parseInt(items[1]);
            if (dataType == 1) {
                MeasureData measureData = new MeasureData();
                // "ERROR" in place of the distance gives distance -1 and a failure dataType, but
                // the laser state below is still read. Any other non-numeric text throws and
                // reaches the catch.
                if (items[2].equals("ERROR")) {
                    measureData.setDistance(-1);
                    measureData.setDataType(-1);
                } else {
                    measureData.setDistance(Float.parseFloat(items[2]));
                    measureData.setDataType(1);
                }
                //测距数据与激光状态共用一条命令，长度为4时附带激光状态
                if(items.length == 4){
                    // Length is counted after split, so an empty fourth field, as in
                    // "$SCMDLR,1,5.0,\r\n", leaves three items and no laser state.
                    measureData.setLaserState(items[3]);
                }
                baseBluetoothDatas[0] = measureData;
            }else if(dataType == 5){ //返回激光开关状态
                MeasureData measureData = new MeasureData();
                measureData.setLaserState(items[2]);
                measureData.setDataType(1);
                baseBluetoothDatas[0] = measureData;
            }
            else {
                MeasureData measureData = new MeasureData();
                measureData.setDataType(-1);
                baseBluetoothDatas[0] = measureData;
                LogUtil.e("不正确的测量数据");
            }
        } catch (Exception e) {
            e.printStackTrace();
            MeasureData measureData = new MeasureData();
            measureData.setDataType(-1);
            baseBluetoothDatas[0] = measureData;
            LogUtil.e("不正确的测量数据");
        }
        return baseBluetoothDatas;
    }

    /**
     * 电池数据解析
     */
    private BaseBluetoothData[] parsePower(String[] items) {
        BaseBluetoothData[] baseBluetoothDatas = new BaseBluetoothData[1];
        try {
            int dataType = Integer.parseInt(items[1]);
            if (dataType == 1) {
                PowerData powerData = new PowerData();
                // For example, "$SCMDPWR,1,85" stores 85.0. A first field other than 1, or a
                // missing second field, gives the failure entry.
                powerData.setPower(Float.parseFloat(items[2]));
                powerData.setDataType(1);
                baseBluetoothDatas[0] = powerData;
            } else {
                PowerData powerData = new PowerData();
                powerData.setDataType(-1);
                baseBluetoothDatas[0] = powerData;
                LogUtil.e("不正确的电量数据");
            }
        } catch (Exception e) {
            PowerData powerData = new PowerData();
            powerData.setDataType(-1);
            baseBluetoothDatas[0] = powerData;
            LogUtil.e("不正确的电量数据");
        }
        return baseBluetoothDatas;
    }

    /**
     * 产品信息数据解析
     */
    private BaseBluetoothData[] parseProduct(String[] items) {
        BaseBluetoothData[] baseBluetoothDatas = new BaseBluetoothData[1];
        try {
            // items[1] must parse as an integer or the reply goes to the catch; apart from that,
            // only the field count decides the branch.
            int dataType = Integer.parseInt(items[1]);
            // Six items are needed: head, first field, model, serial, software version and
            // hardware version. Any extra fields are ignored.
            if (items.length >= 6) {
                ProductData productData = new ProductData();
                productData.setModel(items[2]);
                productData.setSn(items[3]);
                productData.setSoftVersion(items[4]);
                productData.setHardVersion(items[5]);
                productData.setDataType(1);
                baseBluetoothDatas[0] = productData;

            } else {
                ProductData productData = new ProductData();
                productData.setDataType(-1);
                baseBluetoothDatas[0] = productData;
                LogUtil.e("不正确的产品参数数据");
            }
        } catch (Exception e) {
            ProductData productData = new ProductData();
            productData.setDataType(-1);
            baseBluetoothDatas[0] = productData;
            LogUtil.e("不正确的产品参数数据");
        }
        return baseBluetoothDatas;
    }

    /**
     * 精度数据解析
     */
    private BaseBluetoothData[] parseAccuracy(String[] items) {
        BaseBluetoothData[] baseBluetoothDatas = new BaseBluetoothData[1];
        try {
            int dataType = Integer.parseInt(items[1]);
            if (dataType == 1) {
                AccuracyData accuracyData = new AccuracyData();
                // Values are kept as text with no numeric parsing, so malformed numbers pass
                // through unchanged.
                accuracyData.setMaxDistance(items[2]);
                accuracyData.setDataType(1);
                baseBluetoothDatas[0] = accuracyData;
            }  else if (dataType == 2) {
                AccuracyData accuracyData = new AccuracyData();
                // Type 2 reads six fields, items 2 to 7, as three pairs. With fewer than eight
                // items the index access throws and the catch builds the failure entry.
                accuracyData.setRtd1(items[2]);
                accuracyData.setRtd2(items[3]);
                accuracyData.setSbas1(items[4]);
                accuracyData.setSbas2(items[5]);
                accuracyData.setAuto1(items[6]);
                accuracyData.setAuto2(items[7]);
                accuracyData.setDataType(1);
                baseBluetoothDatas[0] = accuracyData;
            } else {
                PowerData powerData = new PowerData();
                powerData.setDataType(-1);
                baseBluetoothDatas[0] = powerData;
                LogUtil.e("不正确的精度数据");
            }
        } catch (Exception e) {
            PowerData powerData = new PowerData();
            powerData.setDataType(-1);
            baseBluetoothDatas[0] = powerData;
            LogUtil.e("不正确的精度数据");
        }
        return baseBluetoothDatas;
    }

    /**
     * 差分设备解析
     */
    private BaseBluetoothData[] parseCors(String[] items) {
        BaseBluetoothData[] baseBluetoothDatas = new BaseBluetoothData[1];
        try {
            int dataType = Integer.parseInt(items[1]);
            if (dataType == 1) {
                CorsData corsData = new CorsData();
                // Type 1 needs an integer state in item 2, while type 2 keeps ip, port and mount
                // as strings from items 2 to 4.
                corsData.setState(Integer.parseInt(items[2]));
                corsData.setDataType(1);
                baseBluetoothDatas[0] = corsData;
            } else if (dataType == 2) {
                CorsData corsData = new CorsData();
                corsData.setIp(items[2]);
                corsData.setPort(items[3]);
                corsData.setMount(items[4]);
                corsData.setDataType(1);
                baseBluetoothDatas[0] = corsData;
            } else {
                CorsData corsData = new CorsData();
                corsData.setDataType(-1);
                baseBluetoothDatas[0] = corsData;
                LogUtil.e("不正确的精度数据");
            }
        } catch (Exception e) {
            CorsData corsData = new CorsData();
            corsData.setDataType(-1);
            baseBluetoothDatas[0] = corsData;
            LogUtil.e("不正确的精度数据");
        }
        return baseBluetoothDatas;
    }

    /**
     * 指南针解析
     */
    private BaseBluetoothData[] parseCompass(String[] items) {
        BaseBluetoothData[] baseBluetoothDatas = new BaseBluetoothData[1];
        try {
            CompassData compassData = new CompassData();
            // The head is switched on again because parseData sends every compass-related head
            // here without its internal number.
            switch (items[0]){
                case SCMDCOMPTYPE:
                    compassData.setCompassDataType(5);
                    // Only the exact text "1" gives 51; any other value, such as "01", gives 52,
                    // and a missing field throws.
                    if (items[1].equals("1")){
                        compassData.setCalDataType(51);
                    }else {
                        compassData.setCalDataType(52);
                    }
                    compassData.setDataType(1);
                    break;
                // The CCMD and PCMD acknowledgements are merged, so compassDataType 11 or 12 does
                // not tell the caller which of the two heads arrived.
                case CCMDCOMACCSOK: //下位机和上位机加速度计校准状态反馈
                case PCMDCOMACCSOK: //下位机和上位机加速度计校准状态反馈
                    compassData.setCompassDataType(11);
                    compassData.setDataType(1);
                    break;
                case CCMDCOMMAGSOK: //下位机和上位机地磁计校准状态反馈
                case PCMDCOMMAGSOK: //下位机和上位机地磁计校准状态反馈
                    compassData.setCompassDataType(12);
                    compassData.setDataType(1);
                    break;
                case SCMDCOMACCS:
                case SCMDCOMMAGS:
                    if(items[0].equals(SCMDCOMACCS)){
                        compassData.setCompassDataType(1);
                    }else{
                        compassData.setCompassDataType(2);
                    }
                    // The three axis values come from items 1 to 3; fewer fields or non-numeric
                    // text throws into the catch.
                    compassData.setX(Double.parseDouble(items[1]));
                    compassData.setY(Double.parseDouble(items[2]));
                    compassData.setZ(Double.parseDouble(items[3]));
                    compassData.setDataType(1);
                    break;
                case SCMDCOMOFFS:
                    // Exactly six offsets are read from items 1 to 6: more are ignored, and fewer
                    // throw.
                    double[] correctionValues = new double[6];
                    for(int i=0;i<6;i++){
                        correctionValues[i] = Double.parseDouble(items[i+1]);
                    }
                    compassData.setCompassDataType(3);
                    compassData.setCorrectionValues(correctionValues);
                    compassData.setDataType(1);
                    break;
                case SCMDCOMPASS:
                    compassData.setCompassDataType(4);
                    // Direction comes from item 1 and pitch from item 2, both parsed as double.
                    compassData.setDirection(Double.parseDouble(items[1]));
                    compassData.setPitch(Double.parseDouble(items[2]));
                    compassData.setDataType(1);
                    break;
            }
            baseBluetoothDatas[0] = compassData;
        } catch (Exception e) {
            // On any exception the partly filled CompassData is discarded, and the returned entry
            // has dataType -1.
            CorsData corsData = new CorsData();
            corsData.setDataType(-1);
            baseBluetoothDatas[0] = corsData;
            LogUtil.e("不正确的指南针参数数据");
        }
        return baseBluetoothDatas;
    }

    /**
     * 判断是否为完整数据等
     *
     * @return 0-不完整，1-完整数据，2-只有开头，3-只有结尾
     */
    static int getRawDataType(String value) {
        // String.matches anchors the whole value, and '.' does not match CR or LF, so a line break
        // anywhere except the final CR LF defeats both FULL and FOOT. For example,
        // "$GCMDPWR,1\r\n" is FULL, "$GCMDP" is HEAD, "WR,1\r\n" and a bare "\r\n" are FOOT, and
        // "$A\r\n$B" and an empty string are NONE.
        String regex_all = "^\\$.*\r\n$";
        String regex_head = "^\\$.*";
        String regex_foot = ".*\r\n$";
        int type;
        if (value.matches(regex_all)) {
            type = RAWDATA_FULL;
        } else if (value.matches(regex_head)) {
            type = RAWDATA_HEAD;
        } else if (value.matches(regex_foot)) {
            type = RAWDATA_FOOT;
        } else {
            type = RAWDATA_NONE;
        }
        return type;
    }

    /**
     * 判断是哪条命令
     *
     * @param content 字符串，由“\r\n”结尾。
     */
    static void setActionTypeByCmd(LogData logModel, String content) {
        // This uses the same single-line pattern as parseData; content that fails it keeps type 0.
        Pattern pattern = Pattern.compile("\\$(.*)\r\n");
        Matcher matcher = pattern.matcher(content);

        int type = 0; // 0:不知道

        if (matcher.matches()) { //匹配到数据
            String data = matcher.group(1);
            // 分割
            String[] items = data.split(comma);
            // Codes are grouped by command family in the tens digit: 1x location, 21 ranging, 31
            // power, 41 product, 51 accuracy, 6x CORS and 71 Bluetooth name. Compass commands have
            // no case and stay 0.
            String cmd = items[0];
            switch (cmd) {
                case PCMDCORS:
                    type = 62;
                    break;
                case PCMDBT:
                    type = 71;
                    break;
                case GCMDGPS: //定位
                    // Fields are compared as text, so "01" does not equal "1". A GCMDGPS line with
                    // fewer than three fields throws an index exception here, and this method does
                    // not catch it.
                    if (items[1].equals("1")) {//上传定位数据$GCMDGPS,1,1

                        // The start code is 11 by default and becomes 13 or 14 when the second
                        // field is 4 or 5; getLocationCommand(1, 4) therefore logs 13.
                        type = 11;
                        if (items[2].equals("4")) {
                            type = 13;
                        }else if (items[2].equals("5")){
                            type = 14;
                        }
                    } else { //停止上传数据，$GCMDGPS,0,1;停止上传卫星状态$GCMDGPS,0,2
                        // When stopping, 12 is logged only when the second field is 2;
                        // "$GCMDGPS,0,1" leaves 0.
                        if (items[2].equals("2")){
                            type = 12;
                        }

                    }
                    break;
                case GCMDLR:
                    type = 21;
                    break;
                case GCMDPWR:
                    type = 31;
                    break;
                case GCMDPP:
                    type = 41;
                    break;
                case GCMDSP:
                    type = 51;
                    break;
                case GCMDCORS: //请求[1：连接状态 2:地址和端口]
                    // A GCMDCORS line with no id field throws here, and ids other than 1 and 2
                    // leave 0.
                    if (items[1].equals("1")){
                        type = 61;
                    }else if (items[1].equals("2")){
                        type = 63;
                    }
                    break;
                case CCMDCORS: //CCMDCORS,1,connect
                    // Index 2 is read because getCorsControl places its fixed 1 at index 1.
                    if (items[2].equals("connect")){
                        type = 65;
                    }else if (items[2].equals("close")){
                        type = 64;
                    }
            }
        }

        // This runs on every path that does not throw, so unrecognised or unframed lines are
        // recorded as 0.
        logModel.setActionType(type);
    }


    /**
     * 将ddm度分格式转为d度的格式
     * @param data 纬度、经度
     * @return
     */
    private String[] ddmTod(String[] data){
        // The result is null unless exactly two strings are given; parseLocation always passes
        // two.
        String[] result = null;
        if(data.length == 2){
            result = new String[2];
            String B = data[0];
            result[0] = B.endsWith("S")?"-":"";  //S:南纬
            // The first two characters are whole degrees, and the text from index 2 up to the last
            // two characters is minutes; a trailing "S" negates the result. Example: "2230.6000"
            // followed by two characters ending in "S" gives 22 + 30.6/60, written as about
            // "-22.51". The sum is computed in double precision.
            result[0] += Double.parseDouble(B.substring(0,2)) + Double.parseDouble(B.substring(2,B.length()-2)) / 60.0;
            String L = data[1];
            // Longitude works like latitude but with three degree digits and a trailing "W" for
            // west. For example, "11315.0000" followed by two characters ending in "W" gives 113 +
            // 15/60, written as "-113.25".
            result[1] = L.endsWith("W")?"-":""; //W:西经
            // Minutes are the text from index 3 up to the last two characters. Text shorter than
            // five characters makes substring throw, and parseLocation's catch then returns the
            // failure entry.
            result[1] += Double.parseDouble(L.substring(0,3)) + Double.parseDouble(L.substring(3,L.length()-2)) / 60.0;
        }
        return result;
    }
}
