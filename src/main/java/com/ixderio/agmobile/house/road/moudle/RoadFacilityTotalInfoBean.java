/*
 * Serializable Jackson bean holding summary counts for a road's facilities, read from the rfs
 * property of the detail responses. Most entries come in pairs: a value for one kind of facility
 * and a matching field ending in sl, the count. Bridges and tunnels also carry a length. Every
 * value is boxed, so a field missing from the JSON leaves it null, and unknown JSON properties are
 * ignored.
 */
package com.ixderio.agmobile.house.road.moudle;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RoadFacilityTotalInfoBean implements Serializable {
    /**
     * gj stands alone, with no matching count field ending in sl.
     */
    private Integer gj;

    public Integer getGj() {
        return gj;
    }

    public void setGj(Integer gj) {
        this.gj = gj;
    }

    private Integer yxlj; // 有效路肩
    private Integer yxljsl; // 有效路肩数量

    public Integer getYxlj() {
        return yxlj;
    }

    public void setYxlj(Integer yxlj) {
        this.yxlj = yxlj;
    }

    public Integer getYxljsl() {
        return yxljsl;
    }

    public void setYxljsl(Integer yxljsl) {
        this.yxljsl = yxljsl;
    }

	private Integer yxhd; // 有效绘道

	public Integer getYxhd() {
		return yxhd;
	}

	public void setYxhd(Integer yxhd) {
		this.yxhd = yxhd;
	}

	private Integer yxhdsl; // 绘道数量

	public Integer getYxhdsl() {
		return yxhdsl;
	}

	public void setYxhdsl(Integer yxhdsl) {
		this.yxhdsl = yxhdsl;
	}

	private Integer yxjck; // 有效机动车天桥或通道

    public Integer getYxjck() {
        return yxjck;
    }

    public void setYxjck(Integer yxjck) {
        this.yxjck = yxjck;
    }

	private Integer yxjcksl; // 机动车天桥或通道数量

    public Integer getYxjcksl() {
        return yxjcksl;
    }

    public void setYxjcksl(Integer yxjcksl) {
        this.yxjcksl = yxjcksl;
    }

	/**
	 * Null when the server leaves the field out, and unboxing a missing value into an int throws a
	 * NullPointerException.
	 */
	private Integer gljqk; // 管理缺口
	private Integer gljqksl; // 管理缺口数量

    public Integer getGljqk() {
        return gljqk;
    }

    public void setGljqk(Integer gljqk) {
        this.gljqk = gljqk;
    }

    public Integer getGljqksl() {
        return gljqksl;
    }

    public void setGljqksl(Integer gljqksl) {
        this.gljqksl = gljqksl;
    }

	private Integer gbpqk; // 隔腹板缺口
	private Integer gbpqksl; // 隔腹板缺口数量

    public Integer getGbpqk() {
        return gbpqk;
    }

    public void setGbpqk(Integer gbpqk) {
        this.gbpqk = gbpqk;
    }

    public Integer getGbpqksl() {
        return gbpqksl;
    }

    public void setGbpqksl(Integer gbpqksl) {
        this.gbpqksl = gbpqksl;
    }

	private Integer gdqqk; // 隔电器缺口
	private Integer gdqqksl; // 隔电器缺口数量

    public Integer getGdqqk() {
        return gdqqk;
    }

    public void setGdqqk(Integer gdqqk) {
        this.gdqqk = gdqqk;
    }

    public Integer getGdqqksl() {
        return gdqqksl;
    }

    public void setGdqqksl(Integer gdqqksl) {
        this.gdqqksl = gdqqksl;
    }

	private Integer yxql; // 有效桥梁

    public Integer getYxql() {
        return yxql;
    }

    public void setYxql(Integer yxql) {
        this.yxql = yxql;
    }

	private Integer yxqlsl; // 有效桥梁数量

	public Integer getYxqlsl() {
		return yxqlsl;
	}

	public void setYxqlsl(Integer yxqlsl) {
		this.yxqlsl = yxqlsl;
	}

	/**
	 * Declared as Number rather than Integer so it can hold a fractional length. Jackson picks the
	 * concrete type from the JSON literal, so 12 gives an Integer and 12.5 a Double. Read it
	 * through doubleValue() or intValue() rather than casting it.
	 */
	private Number yxqlcd; // 有效桥梁长度

    public Number getYxqlcd() {
        return yxqlcd;
    }

    public void setYxqlcd(Number yxqlcd) {
        this.yxqlcd = yxqlcd;
    }

    private Integer yxsd; // 有效隧道

    public Integer getYxsd() {
        return yxsd;
    }

    public void setYxsd(Integer yxsd) {
        this.yxsd = yxsd;
    }

    private Integer yxsdsl; // 有效隧道数量

    public Integer getYxsdsl() {
        return yxsdsl;
    }

    public void setYxsdsl(Integer yxsdsl) {
        this.yxsdsl = yxsdsl;
    }
    /**
     * Same Number handling as yxqlcd: the runtime type follows the JSON literal, so read it
     * through doubleValue().
     */
    private Number yxsdcd; // 有效隧道长度

    public Number getYxsdcd() {
        return yxsdcd;
    }

    public void setYxsdcd(Number yxsdcd) {
        this.yxsdcd = yxsdcd;
    }
}
