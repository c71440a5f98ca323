/*
 * Database row for one program reservation, stored by xUtils in table tb_reservation, holding
 * channel data, the program's name and start-time text and a millisecond time. setReservation
 * fills only the program name and start-time text from a Program; the channel columns and
 * reservationtime have to be set separately through their setters.
 */
package com.torvevo.zhuzhou.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 节目预约，reservationtime 为节目开始时间（毫秒）
 */
@Table(name = "tb_reservation")
public class Reservation implements Serializable {
    /**
     * Marked as the id column with autoGen, so the database generates the value on insert.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "channle_id")
    private int channle_id;
    @Column(name = "chanel_type")
    private int chanel_type;
    @Column(name = "chanel_img")
    private String chanel_img;
    @Column(name = "channel_title")
    private String channel_title;
    @Column(name = "program_title")
    private String program_title;
    /**
     * Text copied as is from Program.getStartTime; nothing here parses it.
     */
    @Column(name = "program_startime")
    private String program_startime;
    /**
     * A matching millisecond value can come from Program.getStartTimeFormatMS, which gives 0 when
     * the start cannot be parsed.
     */
    @Column(name = "reservationtime")
    private long reservationtime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getChannle_id() {
        return channle_id;
    }

    public void setChannle_id(int channle_id) {
        this.channle_id = channle_id;
    }

    public int getChanel_type() {
        return chanel_type;
    }

    public void setChanel_type(int chanel_type) {
        this.chanel_type = chanel_type;
    }

    public String getChanel_img() {
        return chanel_img;
    }

    public void setChanel_img(String chanel_img) {
        this.chanel_img = chanel_img;
    }

    public String getChannel_title() {
        return channel_title;
    }

    public void setChannel_title(String channel_title) {
        this.channel_title = channel_title;
    }

    public String getProgram_title() {
        return program_title;
    }

    public void setProgram_title(String program_title) {
        this.program_title = program_title;
    }

    public String getProgram_startime() {
        return program_startime;
    }

    public void setProgram_startime(String program_startime) {
        this.program_startime = program_startime;
    }

    public long getReservationtime() {
        return reservationtime;
    }

    public void setReservationtime(long reservationtime) {
        this.reservationtime = reservationtime;
    }

    /** 记下要预约的节目名称和开始时间 */
    public void setReservation(Program program) {
        // A null program leaves all fields as they were rather than clearing them.
        if (program != null) {
            this.program_title = program.getName();
            this.program_startime = program.getStartTime();
        }
    }
}
