/*
 * Builds the text commands written to the device and turns its replies into model objects. Every
 * frame is a '$', a header, comma-separated fields and CRLF, and the build methods return such
 * strings ready to send. parseMessage strips the frame, picks a parser from the header and returns
 * a BaseBluetoothData array, or null when the frame or header is unusable. In the returned objects
 * dataType is 1 for a usable result and -1 for a malformed one. classifyFrame tells whole frames
 * from heads and tails of partial chunks, and setLogActionType maps an outgoing command to a
 * numeric log action. No fields are kept, so one instance serves any number of calls.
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
 * 蓝牙指令的拼装与返回数据的解析。数据格式使用：
 * 包头+用逗号分隔的功能部分+回车。
 */
class BluetoothProtocol {
    //--------------------------发送数据，主机 -> 从机--------------------------

    /**
     * 设置cors账号
     */
    String buildCorsCommand(String ip, String port, String mount, String username, String password) {
        // Arguments are appended as given, with no escaping, so a comma inside any of them adds an
        // extra field to the frame.
        String cmd = new StringBuilder("$PCMDCORS")
                .append(",").append(ip).append(",")
                .append(port).append(",")
                .append(mount).append(",")
                .append(username).append(",")
                .append(password)
                .toString();
        // Every command ends in CRLF, the same terminator that parseMessage and classifyFrame
        // expect on replies.
        return new StringBuilder(cmd).append("\r\n").toString();
    }

    /**
     * 设置蓝牙名称
     */
    String buildBtCommand(String btName) {
        // The name is written verbatim as the single field, so it must not contain a comma or a
        // line break.
        String cmd = new StringBuilder("$PCMDBT")
                .append(",").append(btName)
                .toString();
        return new StringBuilder(cmd).append("\r\n").toString();
    }

    /**
     * 设置指南针 加速计 offset
     */
    String buildAccelOffsetCommand(float x, float y, float z) {
        // Floats go through StringBuilder.append(float), that is Float.toString. The decimal point
        // is therefore always '.', whatever the locale, and very small values appear in exponent
        // form, e.g. 0.0001f as 1.0E-4.
        String cmd = new StringBuilder("$PCMDCOMAOFFS")
                .append(",").append(x).append(",")
                .append(y).append(",")
                .append(z)
                .toString();
        return new StringBuilder(cmd).append("\r\n").toString();
    }

    /**
     * 设置指南针 磁力计 offset
     */
    String buildMagOffsetCommand(float x, float y, float z) {
        String cmd = new StringBuilder("$PCMDCOMHOFFS")
                .append(",").append(x).append(",")
                .append(y).append(",")
                .append(z)
                .toString();
        return new StringBuilder(cmd).append("\r\n").toString();
    }

    /**
     * 设置产品序列号
     */
    String buildSnCommand(int year, int month, int day, int no, int id) {
        DecimalFormat tf = new DecimalFormat("00");
        DecimalFormat fourTf = new DecimalFormat("0000");
        // With a four-digit year only its last two digits are kept. Month, day and no are padded
        // to at least two digits and id to four, so month 3, no 5 and id 42 become 03, 05 and
        // 0042, all joined by '-'. A year below 10 makes substring(2) throw
        // StringIndexOutOfBoundsException.
        String cmd = new StringBuilder("$PCMDSN")
                .append(",").append(String.valueOf(year).substring(2))
                .append("-").append(tf.format(month))
                .append("-").append(tf.format(day))
                .append("-").append(tf.format(no))
                .append("-").append(fourTf.format(id))
                .toString();
        return new StringBuilder(cmd).append("\r\n").toString();
    }

    /**
     * 设置GPS模块电源开关，采样率，启用/停用定位数据
     */
    String buildGpsCommand(int onOff, int freq) {
        // onOff and freq are written as plain integers. setLogActionType reads field 1 with value
        // 1 of a $GCMDGPS frame as action 11.
        String cmd = new StringBuilder("$GCMDGPS")
                .append(",").append(onOff)
                .append(",").append(freq)
                .toString();
        return new StringBuilder(cmd).append("\r\n").toString();
    }

    /**
     * 查GPS经纬度数据
     */
    String buildLatLonCommand(float lat, float lon) {
        // Locale.US fixes '.' as the decimal separator. The pattern keeps up to seven fraction
        // digits and drops trailing zeros, so 30.5f prints as 30.5. The float is widened to double
        // first, so 30.1f prints as 30.1000004.
        DecimalFormat tf = new DecimalFormat("##.#######", DecimalFormatSymbols.getInstance(Locale.US));
        String cmd = new StringBuilder("$GCMDLR").append(",").append(1)
                .append(",").append(tf.format(lat))
                .append(",").append(tf.format(lon))
                .toString();
        return new StringBuilder(cmd).append("\r\n").toString();
    }

    /**
     * 设置获取定位数据类型，名义坐标经纬度，名义坐标投影，空间直角坐标系，参考站坐标
     */
    String buildLocationCommand(int type) {
        // Uses the same $GCMDLR header as buildLatLonCommand, but carries only the type field.
        String cmd = new StringBuilder("$GCMDLR").append(",").append(type)
                .toString();
        return new StringBuilder(cmd).append("\r\n").toString();
    }

    /**
     * 查询电池电量
     */
    String buildPowerQuery() {
        // Sends the constant field 1. The reply, $SCMDPWR with 1 and a value, is read by
        // parsePower.
        return new StringBuilder("$GCMDPWR").append(",").append(1).append("\r\n").toString();
    }

    /**
     * 查询产品参数信息
     */
    String buildProductQuery() {
        // The $SCMDPP reply is read by parseProduct, which needs at least six fields.
        return new StringBuilder("$GCMDPP")
                .append(",").append(1)
                .append("\r\n").toString();
    }

    /**
     * 设置GNSS采样率
     */
    String buildSamplingCommand(int freq) {
        // freq is written as a plain integer. setLogActionType logs any $GCMDSP frame as action
        // 51.
        String cmd = new StringBuilder("$GCMDSP").append(",").append(freq)
                .toString();
        return new StringBuilder(cmd).append("\r\n").toString();
    }

    /**
     * 启用/停用cors
     */
    String buildCorsStateCommand(int state) {
        // setLogActionType maps state 1 to action 61 and state 2 to action 63.
        String cmd = new StringBuilder("$GCMDCORS").append(",").append(state)
                .toString();
        return new StringBuilder(cmd).append("\r\n").toString();
    }

    // 以下是共有指令

    /**
     * 查询指南针标定参数
     */
    String buildCompassQueryCommand(int type) {
        String header = "";
        // Types 1 to 5 each select one query header, sent with field 1, and the replies are routed
        // to parseCompass. Any other type returns an empty string without CRLF, so a caller can
        // test for that before sending.
        switch (type) {
            case 1:
                header = "GCMDCOMACCS";
                break;
            case 2:
                header = "GCMDCOMMAGS";
                break;
            case 3:
                header = "GCMDCOMOFFS";
                break;
            case 4:
                header = "GCMDCOMPASS";
                break;
            case 5:
                header = "GCMDCOMPTYPE";
                break;
            default:
                return "";
        }
        String cmd = new StringBuilder("$").append(header).append(",").append(1).toString();
        return new StringBuilder(cmd).append("\r\n").toString();
    }

    /**
     * 设置Cors主机参数
     */
    String buildCorsConfigCommand(String params) {
        // params is inserted verbatim after the fixed field 1, so it must already be comma-joined.
        // setLogActionType checks its first part for connect or close.
        String cmd = new StringBuilder("$CCMDCORS,1").append(",").append(params).toString();
        return new StringBuilder(cmd).append("\r\n").toString();
    }

    /**
     * 设置指南针处理周期
     */
    String buildCompassConfigCommand(int period) {
        // period is written as a plain integer after the fixed field 1.
        String cmd = new StringBuilder("$CCMDCOMP").append(",").append(1).append(",").append(period).toString();
        return cmd + "\r\n";
    }

    /**
     * 设置指南针参数
     */
    String buildCompassCalibrationCommand(int compassMode, int type) {
        String header = "";
        switch (compassMode) {
            case 1:
                header = "CCMDCOMACCS";
                break;
            case 2:
                header = "CCMDCOMMAGS";
                break;
        }
        // Only compassMode 1 or 2 yields a header. Any other mode returns an empty string without
        // CRLF, and type is written as the single field.
        if (header.equals("")) return "";
        return "$" + header + "," + type + "\r\n";
    }

    /**
     * 启用指南针标定
     */
    String buildCalibrateCommand(int type) {
        String cmd = "";
        // Types 1 and 2 produce fixed frames. Any other type leaves cmd empty, so the result is
        // only the CRLF terminator rather than an empty string.
        if (type == 1) {
            cmd = "$CCMDCOMACCS,2";
        } else if (type == 2) {
            cmd = "$CCMDCOMMAGS,3";
        } else {
            cmd = "";
        }
        return cmd + "\r\n";
    }

    //--------------------------接受数据，从机 -> 主机--------------------------

    BaseBluetoothData[] parseMessage(String msg) {
        // matches() requires the whole input to be exactly one frame. Because '.' does not match
        // line terminators, a string holding two frames, or a line break inside one, fails and the
        // method returns null. Example: $SCMDPWR,1,3.7 followed by CRLF yields the content
        // SCMDPWR,1,3.7.
        String regex = "\\$(.*)\r\n";
        //编译正则表达式
        Pattern pattern = Pattern.compile(regex);
        //创建matcher对象
        Matcher matcher = pattern.matcher(msg);
        if (matcher.matches()) {
            String content = matcher.group(1);
            AppLogger.i("匹配到数据：" + content);
            // String.split drops trailing empty fields, so SCMDPWR,1,, gives only two elements. A
            // parser that indexes past the end throws and falls into its own catch block.
            String[] params = content.split(",");
            int flag;
            // The header becomes a flag that selects the parser. SCMDLS and SCMDLR share
            // parseMeasure. All compass headers, including the four ending in OK, share
            // parseCompass, which switches on params[0] again.
            switch (params[0]) {
                case "SCMDGPS":
                    flag = 0;
                    break;
                case "SCMDLS":
                case "SCMDLR":
                    flag = 2;
                    break;
                case "SCMDCORS":
                    flag = 6;
                    break;
                case "SCMDPWR":
                    flag = 3;
                    break;
                case "SCMDSP":
                    flag = 5;
                    break;
                case "SCMDPP":
                    flag = 4;
                    break;
                case "SCMDCOMACCS":
                    flag = 7;
                    break;
                case "SCMDCOMMAGS":
                    flag = 8;
                    break;
                case "SCMDCOMOFFS":
                    flag = 9;
                    break;
                case "SCMDCOMPASS":
                    flag = 10;
                    break;
                case "PCMDCOMACCSOK":
                    flag = 11;
                    break;
                case "PCMDCOMMAGSOK":
                    flag = 12;
                    break;
                case "CCMDCOMACCSOK":
                    flag = 13;
                    break;
                case "CCMDCOMMAGSOK":
                    flag = 14;
                    break;
                case "SCMDCOMPTYPE":
                    flag = 15;
                    break;
                default:
                    flag = -1;
                    break;
            }
            BaseBluetoothData[] data = null;
            switch (flag) {
                case 0:
                    data = parseLocation(params);
                    break;
                case 1:
                case 2:
                    data = parseMeasure(params);
                    break;
                case 3:
                    data = parsePower(params);
                    break;
                case 4:
                    data = parseProduct(params);
                    break;
                case 5:
                    data = parseAccuracy(params);
                    break;
                case 6:
                    data = parseCors(params);
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                    data = parseCompass(params);
                    break;
                default:
                    // An unknown header returns null, the same as a malformed frame, so callers
                    // cannot tell the two apart from the return value.
                    AppLogger.e("数据格式不正确（错误的命令头）");
                    return null;
            }
            return data;
        } else {
            //发现返回数据格式不正确，不是以$开头\r\n结尾
            AppLogger.i("数据格式不正确");
            return null;
        }
    }

    //--------------------------数据解析--------------------------

    private BaseBluetoothData[] parseLocation(String[] params) {
        // 位置参数，结果保存到这个变量
        BaseBluetoothData[] result = new BaseBluetoothData[2];
        // The array always has two slots, but only the cmd 3 branch fills result[1]. Every other
        // path leaves it null, so callers must null-check it.
        try {
            int cmd = Integer.parseInt(params[1]);
            int type = Integer.parseInt(params[2]);
            // cmd 1 or 2 with type 1 or 2 describes a single point. Its fields are point type,
            // coordinate type, three coordinates, state and satellite count, so at least eight
            // fields are needed.
            if ((cmd == 1 || cmd == 2) && (type == 1 || type == 2)) {
                //SCMDGPS 点类型，坐标类型（1：经纬度 2：投影），坐标，定位状态，卫星数量
                LocationData mData = new LocationData();
                mData.setPointType(Integer.parseInt(params[1]));
                mData.setCoorType(Integer.parseInt(params[2]));
                if (mData.getCoorType() == 1) {
                    mData.setB(params[3]);
                    mData.setL(params[4]);
                    mData.setH(params[5]);

                    // For type 1 the raw B, L and H strings are kept, and latitude and longitude
                    // are also stored as signed decimal degrees computed by dmToDegrees.
                    String[] location = dmToDegrees(new String[]{params[3], params[4]});
                    mData.setLatitude(Double.parseDouble(location[0]));
                    mData.setLongitude(Double.parseDouble(location[1]));
                } else if (mData.getCoorType() == 2) {
                    // For type 2 the three values are kept as text, and no latitude or longitude
                    // is set.
                    mData.setX(params[3]);
                    mData.setY(params[4]);
                    mData.setZ(params[5]);
                }
                mData.setState(Integer.parseInt(params[6]));
                mData.setSatellites(Integer.parseInt(params[7]));
                mData.setDataType(1);
                result[0] = mData;
            } else if (cmd == 3) {
                //SCMDGPS,3,坐标类型,纬度,经度,高度,纬度,经度,高度
                LocationData mD = new LocationData();
                // cmd 3 carries two points in one frame. Fields 3 to 5 become point type 1 and
                // fields 6 to 8 point type 2, both with the coordinate type from field 2. They are
                // not converted to degrees and carry no state or satellite count.
                mD.setPointType(1);
                mD.setCoorType(Integer.parseInt(params[2]));
                mD.setB(params[3]);
                mD.setL(params[4]);
                mD.setH(params[5]);
                mD.setDataType(1);
                LocationData rD = new LocationData();
                rD.setPointType(2);
                rD.setCoorType(Integer.parseInt(params[2]));
                rD.setB(params[6]);
                rD.setL(params[7]);
                rD.setH(params[8]);
                rD.setDataType(1);
                result[0] = mD;
                result[1] = rD;
            } else if (cmd == 1 && type == 4) {
                // Reached only for cmd 1 with type 4 or 5, since types 1 and 2 are taken above.
                // Field 3 then holds one status value, the state for type 4 or the satellite count
                // for type 5, and no other field is set.
                LocationData data = new LocationData();
                data.setState(Integer.parseInt(params[3]));
                data.setDataType(1);
                result[0] = data;
            } else if (cmd == 1 && type == 5) {
                LocationData data = new LocationData();
                data.setSatellites(Integer.parseInt(params[3]));
                data.setDataType(1);
                result[0] = data;
            } else {
                // Any other cmd and type combination yields a marker with dataType -1.
                LocationData data = new LocationData();
                data.setDataType(-1);
                result[0] = data;
                AppLogger.e("不正确的定位数据");
            }
            return result;
        } catch (Exception e) {
            // result[1] is always null here, because the cmd 3 branch assigns both slots only
            // after all its parsing has succeeded.
            e.printStackTrace();
            LocationData data = new LocationData();
            data.setDataType(-1);
            result[0] = data;
            AppLogger.e("不正确的定位数据");
            return result;
        }
    }

    private BaseBluetoothData[] parseMeasure(String[] params) {
        BaseBluetoothData[] result = new BaseBluetoothData[1];
        try {
            // Field 1 picks the reply kind. SCMDLS and SCMDLR frames both arrive here, so the
            // header itself is not checked.
            int type = Integer.parseInt(params[1]);
            if (type == 1) {
                //SCMDLR,1,测量结果
                MeasureData mData = new MeasureData();
                // ERROR in field 2 gives distance -1 with dataType -1. Otherwise the float is
                // stored, so 12.345 gives 12.345f with dataType 1.
                if (params[2].equals("ERROR")) {
                    mData.setDistance(-1);
                    mData.setDataType(-1);
                } else {
                    mData.setDistance(Float.parseFloat(params[2]));
                    mData.setDataType(1);
                }
                // A fourth field, when present, is stored as the laser state. Frames with more
                // than four fields skip it.
                if (params.length == 4) {
                    mData.setLaserState(params[3]);
                }
                result[0] = mData;
            } else if (type == 5) {
                //SCMDLS,5,激光状态
                MeasureData data = new MeasureData();
                // Type 5 carries only the laser state, in field 2.
                data.setLaserState(params[2]);
                data.setDataType(1);
                result[0] = data;
            } else {
                MeasureData data = new MeasureData();
                data.setDataType(-1);
                result[0] = data;
                AppLogger.e("不正确的测量数据");
            }
        } catch (Exception e) {
            e.printStackTrace();
            MeasureData data = new MeasureData();
            data.setDataType(-1);
            result[0] = data;
            AppLogger.e("不正确的测量数据");
        }
        return result;
    }

    private BaseBluetoothData[] parsePower(String[] params) {
        BaseBluetoothData[] result = new BaseBluetoothData[1];
        try {
            int type = Integer.parseInt(params[1]);
            if (type == 1) {
                //SCMDPWR,1,电池电压
                PowerData pData = new PowerData();
                // Field 2 is parsed as a float, so 3.7 gives 3.7f. A non-numeric value or a
                // missing field lands in the catch and yields dataType -1.
                pData.setPower(Float.parseFloat(params[2]));
                pData.setDataType(1);
                result[0] = pData;
            } else {
                PowerData data = new PowerData();
                data.setDataType(-1);
                result[0] = data;
                AppLogger.e("不正确的电量数据");
            }
        } catch (Exception e) {
            PowerData data = new PowerData();
            data.setDataType(-1);
            result[0] = data;
            AppLogger.e("不正确的电量数据");
        }
        return result;
    }

    private BaseBluetoothData[] parseProduct(String[] params) {
        BaseBluetoothData[] result = new BaseBluetoothData[1];
        // The parseInt result is discarded and only makes a non-numeric field 1 throw into the
        // catch. After that at least six fields are needed: header, field 1, model, serial number,
        // firmware version and hardware version.
        try {
            // 仅校验第二个字段是否为数字
            Integer.parseInt(params[1]);
            //SCMDPP, 系列名,序列号,固件版本,硬件版本
            if (params.length >= 6) {
                ProductData pData = new ProductData();
                pData.setModel(params[2]);
                pData.setSn(params[3]);
                pData.setSoftVersion(params[4]);
                pData.setHardVersion(params[5]);
                pData.setDataType(1);
                result[0] = pData;
            } else {
                ProductData pData = new ProductData();
                pData.setDataType(-1);
                result[0] = pData;
                AppLogger.e("不正确的产品参数数据");
            }
        } catch (Exception e) {
            ProductData pData = new ProductData();
            pData.setDataType(-1);
            result[0] = pData;
            AppLogger.e("不正确的产品参数数据");
        }
        return result;
    }

    private BaseBluetoothData[] parseAccuracy(String[] params) {
        BaseBluetoothData[] result = new BaseBluetoothData[1];
        try {
            int type = Integer.parseInt(params[1]);
            // Type 1 carries one maximum-distance string in field 2. Type 2 carries six strings in
            // fields 2 to 7, stored pairwise as rtd, sbas and auto, so it needs eight fields.
            if (type == 1) {
                //SCMDSP,1,最大距离
                AccuracyData aData = new AccuracyData();
                aData.setMaxDistance(params[2]);
                aData.setDataType(1);
                result[0] = aData;
            } else if (type == 2) {
                //SCMDSP,2,rtd,sbas,auto
                AccuracyData aData = new AccuracyData();
                aData.setRtd1(params[2]);
                aData.setRtd2(params[3]);
                aData.setSbas1(params[4]);
                aData.setSbas2(params[5]);
                aData.setAuto1(params[6]);
                aData.setAuto2(params[7]);
                aData.setDataType(1);
                result[0] = aData;
            } else {
                // The failure marker here is a PowerData rather than an AccuracyData, so callers
                // must check dataType before casting.
                PowerData data = new PowerData();
                data.setDataType(-1);
                result[0] = data;
                AppLogger.e("不正确的精度数据");
            }
        } catch (Exception e) {
            PowerData data = new PowerData();
            data.setDataType(-1);
            result[0] = data;
            AppLogger.e("不正确的精度数据");
        }
        return result;
    }

    private BaseBluetoothData[] parseCors(String[] params) {
        BaseBluetoothData[] result = new BaseBluetoothData[1];
        try {
            int type = Integer.parseInt(params[1]);
            // Type 1 carries an integer state in field 2. Type 2 carries ip, port and mount in
            // fields 2 to 4, all kept as text.
            if (type == 1) {
                //SCMDCORS,1,状态
                CorsData cData = new CorsData();
                cData.setState(Integer.parseInt(params[2]));
                cData.setDataType(1);
                result[0] = cData;
            } else if (type == 2) {
                //SCMDCORS,2,ip,端口,Mount
                CorsData cData = new CorsData();
                cData.setIp(params[2]);
                cData.setPort(params[3]);
                cData.setMount(params[4]);
                cData.setDataType(1);
                result[0] = cData;
            } else {
                CorsData data = new CorsData();
                data.setDataType(-1);
                result[0] = data;
                AppLogger.e("不正确的精度数据");
            }
        } catch (Exception e) {
            CorsData data = new CorsData();
            data.setDataType(-1);
            result[0] = data;
            AppLogger.e("不正确的精度数据");
        }
        return result;
    }

    private BaseBluetoothData[] parseCompass(String[] params) {
        BaseBluetoothData[] result = new BaseBluetoothData[1];

        try {
            // A single CompassData is built, and compassDataType records which reply it holds: 11
            // for the ACCSOK headers, 12 for the MAGSOK headers, 1 or 2 for x/y/z values, 3 for
            // six offsets, 4 for direction and pitch, and 5 for the calibration type.
            CompassData compassData = new CompassData();
            switch (params[0]) {
                case "PCMDCOMACCSOK":
                case "CCMDCOMACCSOK":
                    compassData.setCompassDataType(11);
                    compassData.setDataType(1);
                    break;
                case "PCMDCOMMAGSOK":
                case "CCMDCOMMAGSOK":
                    compassData.setCompassDataType(12);
                    compassData.setDataType(1);
                    break;
                case "SCMDCOMACCS":
                case "SCMDCOMMAGS":
                    if (params[0].equals("SCMDCOMACCS")) {
                        compassData.setCompassDataType(1);
                    } else {
                        compassData.setCompassDataType(2);
                    }
                    compassData.setX(Double.parseDouble(params[1]));
                    compassData.setY(Double.parseDouble(params[2]));
                    compassData.setZ(Double.parseDouble(params[3]));
                    compassData.setDataType(1);
                    break;
                case "SCMDCOMOFFS":
                    // SCMDCOMOFFS must carry six numbers in fields 1 to 6, which are copied into
                    // vals in order. Fewer fields, or a non-number, throw into the catch.
                    double vals[] = new double[6];
                    int cursor = 0;
                    for (int i = 1; i <= 6; i++) {
                        vals[cursor++] = Double.parseDouble(params[i]);
                    }
                    compassData.setCompassDataType(3);
                    compassData.setCorrectionValues(vals);
                    compassData.setDataType(1);
                    break;
                case "SCMDCOMPASS":
                    compassData.setCompassDataType(4);
                    compassData.setDirection(Double.parseDouble(params[1]));
                    compassData.setPitch(Double.parseDouble(params[2]));
                    compassData.setDataType(1);
                    break;
                case "SCMDCOMPTYPE":
                    compassData.setCompassDataType(5);
                    // A field 1 equal to 1 gives calDataType 51, and any other value gives 52.
                    if (params[1].equals("1")) {
                        compassData.setCalDataType(51);
                    } else {
                        compassData.setCalDataType(52);
                    }
                    compassData.setDataType(1);
                    break;
                // parseMessage routes only the listed headers here, so this case is not reached
                // from it.
                default:
                    break;
            }
            result[0] = compassData;
        } catch (Exception e) {
            // The failure marker is a CorsData with dataType -1, not a CompassData, so callers
            // must check dataType before casting.
            CorsData data = new CorsData();
            data.setDataType(-1);
            result[0] = data;
            AppLogger.e("不正确的指南针参数数据");
        }
        return result;
    }

    /**
     * Returns 1 for a whole frame, 2 for a chunk that starts with '$' but lacks the CRLF end, 3
     * for one that ends in CRLF without a leading '$', and 0 otherwise. Example: $SCMDPWR,1 gives
     * 2, and ,3.7 followed by CRLF gives 3. Because '.' excludes line terminators, a chunk with a
     * line break before its end matches no pattern and gives 0.
     */
    static int classifyFrame(String msg) {
        int result;
        String completeFrame = "^\\$.*\r\n$";
        String frameHead = "^\\$.*";
        String frameTail = ".*\r\n$";
        if (msg.matches(completeFrame)) {
            result = 1;
        } else if (msg.matches(frameHead)) {
            result = 2;
        } else if (msg.matches(frameTail)) {
            result = 3;
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * 根据msg设置日志的动作类型，无法识别时为0
     */
    static void setLogActionType(LogData logData, String msg) {
        // Any frame that does not match, or whose header is not listed, keeps action type 0. Only
        // outgoing command headers are mapped.
        int actionType = 0;
        String content;
        String regex = "\\$(.*)\r\n";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(msg);
        if (matcher.matches()) {
            content = matcher.group(1);
            String[] params = content.split(",");
            switch (params[0]) {
                case "GCMDGPS":
                    // Field 1 equal to 1 gives 11, refined to 13 or 14 when field 2 is 4 or 5.
                    // Otherwise field 2 equal to 2 gives 12, so $GCMDGPS,1,5 gives 14 and
                    // $GCMDGPS,0,2 gives 12. A frame shorter than the fields read throws
                    // ArrayIndexOutOfBoundsException out of this method, since nothing here
                    // catches it.
                    if (params[1].equals("1")) {
                        actionType = 11; //设置gps上电
                        if (params[2].equals("4")) {
                            actionType = 13; //设置获取位置数据
                        } else if (params[2].equals("5")) {
                            actionType = 14; //获取卫星星历
                        }
                    } else if (params[2].equals("2")) {
                        actionType = 12; //设置gps断电
                    }
                    break;
                case "GCMDLR":
                    actionType = 21; //设置位置参数的类型，名义经纬度或名义投影
                    break;
                case "GCMDPWR":
                    actionType = 31; //查看电量
                    break;
                case "GCMDPP":
                    actionType = 41; //查看产品参数
                    break;
                case "GCMDSP":
                    actionType = 51; //设置采样率
                    break;
                case "GCMDCORS":
                    if (params[1].equals("1")) {
                        actionType = 61; //获取云端CORS
                    } else if (params[1].equals("2")) {
                        actionType = 63; //关闭CORS
                    }
                    break;
                case "PCMDCORS":
                    actionType = 62; //设置cors账号
                    break;
                case "CCMDCORS":
                    // Frames from buildCorsConfigCommand have the fixed 1 in field 1, so field 2
                    // is the first part of their params. connect gives 65, close gives 64, and
                    // anything else stays 0.
                    if (params[2].equals("connect")) {
                        actionType = 65;
                    } else if (params[2].equals("close")) {
                        actionType = 64;
                    }
                    break;
                case "PCMDBT":
                    actionType = 71; //修改bt名称
                    break;
                default:
                    break;
            }
        }
        logData.setActionType(actionType);
    }

    /**
     * 将0 0.00000000格式的经纬度数据转换成0.0000000
     *
     * @param location 位置数据
     * @return String[]:{纬度(+-), 经度（+-）}
     */
    private String[] dmToDegrees(String[] location) {
        String[] degrees = null;
        // Returns null unless exactly two values are given. The last two characters of each value
        // are dropped before the minutes are read, and a trailing S or W adds a minus sign.
        if (location.length == 2) {
            degrees = new String[2];
            String b = location[0];
            // The sign is a text prefix and the sum is appended as text, which parseLocation
            // parses back. Example: 3030.0000 N gives 30 + 30.0000/60 = 30.5, and 12015.0000 W
            // gives -120.25.
            degrees[0] = (b.endsWith("S") ? "-" : "");
            // Latitude takes two degree digits and longitude takes three. The sum is computed in
            // double precision.
            degrees[0] += Double.parseDouble(b.substring(0, 2)) + Double.parseDouble(b.substring(2, b.length() - 2)) / 60.0;

            String l = location[1];
            degrees[1] = (l.endsWith("W") ? "-" : "");
            degrees[1] += Double.parseDouble(l.substring(0, 3)) + Double.parseDouble(l.substring(3, l.length() - 2)) / 60.0;
        }
        return degrees;
    }
}
