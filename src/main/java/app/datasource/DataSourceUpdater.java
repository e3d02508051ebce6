/*
 * Reads delivery records through a ReminderRepository that each call opens and closes itself, and
 * hands update requests to ReminderJobService as jobs tagged with an UpdateReason. When a
 * CursorMappingException occurs, the load methods log it and return null, so callers must handle
 * null results. UpdateReason gives each reason a short code, a label, an urgency flag and a
 * priority.
 */
package app.datasource;

import android.content.Context;

import app.core.Logger;

import java.util.List;

/**
 * Loads the data sources and schedules their updates.
 */
public final class DataSourceUpdater {

  /**
   * The repository is created inside try, so a failing constructor leaves sources null and finally
   * skips close; getAll() has already run when close is called.
   */
  public static List<DeliveryRecord> loadDataSources(Context context) {
    ReminderRepository sources = null;
    try {
      sources = new ReminderRepository(context);
      return sources.getAll();
    } catch (CursorMappingException e) {
      Logger.logThrowable(e);
      return null;
    } finally {
      if (sources != null) {
        sources.close();
      }
    }
  }

  public static DeliveryRecord loadDataSource(String uuid, Context context) {
    ReminderRepository sources = null;
    try {
      sources = new ReminderRepository(context);
      return sources.findByUuid(uuid);
    } catch (CursorMappingException e) {
      Logger.logThrowable(e);
      return null;
    } finally {
      if (sources != null) {
        sources.close();
      }
    }
  }

  /**
   * force picks UPDATE_DATASOURCE_RENEW (code UPDR) instead of UPDATE_DATASOURCE (UPDS).
   */
  public static void requestUpdate(Context context, boolean force) {
    dispatchUpdate(context, force ? UpdateReason.UPDATE_DATASOURCE_RENEW : UpdateReason.UPDATE_DATASOURCE);
  }

  /**
   * Schedules a data source update job for the given reason.
   *
   * @param reason the reason of the update
   */
  public static void dispatchUpdate(Context context, UpdateReason reason) {
    ReminderJobService.scheduleJob(context, reason);
  }

  public enum UpdateReason {

    /**
     * Priorities rise by 10 in declaration order, from 10 for BOOT to 130 for DEFAULT; urgent is
     * false only for APPLICATION_LAUNCH through CLEAR_DATASOURCE.
     */
    BOOT("BOOT", "reboot", true, 10),
    ALARM("ALRM", "alarm", true, 20),
    PACKAGE_UPGRADE("UPGR", "app upgrade", true, 30),
    DEVICE_TIME_RESET("TIME", "time reset", true, 40),

    APPLICATION_LAUNCH("LNCH", "launch", false, 50),
    RESET_REMINDER("RERE", "reminder reset", false, 60),
    UPDATE_DATASOURCE("UPDS", "datasource update", false, 70),
    UPDATE_DATASOURCE_RENEW("UPDR", "datasource update renew", false, 80),
    INIT_DATASOURCE("INDS", "datasource init", false, 90),
    CLEAR_DATASOURCE("CLDS", "datasource clear", false, 100),
    DEVICE_EVENT("DEEV", "device event", true, 110),

    SUPERVISOR("SPVR", "supervisor", true, 120),
    DEFAULT("DFLT", "default", true, 130);

    public final String code;
    public final String label;
    public final boolean urgent;
    public final int priority;

    UpdateReason(String code, String label, boolean urgent, int priority) {
      this.code = code;
      this.label = label;
      this.urgent = urgent;
      this.priority = priority;
    }

    /**
     * Linear scan over all constants; an unknown or null code gives DEFAULT instead of failing,
     * since equals(null) is false.
     */
    public static UpdateReason fromCode(String code) {
      for (UpdateReason updateReason : UpdateReason.values()) {
        if (updateReason.code.equals(code)) {
          return updateReason;
        }
      }
      return DEFAULT;
    }
  }


}
