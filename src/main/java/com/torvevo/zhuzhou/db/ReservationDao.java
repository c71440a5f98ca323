package com.torvevo.zhuzhou.db;

import com.torvevo.zhuzhou.bean.Reservation;

import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * Programme reservations; each one gets its row id on saving, used as its alarm request code.
 */
public class ReservationDao {

    public void addReservation(Reservation reservation) {
        try {
            DbConfig.getDb().saveBindingId(reservation);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deteleReservation(int id) {
        try {
            DbConfig.getDb().deleteById(Reservation.class, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * The reservation of this channel at this start time (milliseconds), or null.
     */
    public Reservation isReservated(int channelId, long reservationTime) {
        try {
            return DbConfig.getDb().selector(Reservation.class)
                    .where("channle_id", "=", channelId)
                    .and("reservationtime", "=", reservationTime)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * All reservations, the earliest programme first.
     */
    public List<Reservation> findAll() {
        List<Reservation> list = null;
        try {
            list = DbConfig.getDb().selector(Reservation.class)
                    .orderBy("reservationtime").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list != null ? list : new ArrayList<Reservation>();
    }
}
