// Stand-in for the host framework API (javax.baja): the days of the week, sunday 0 to saturday 6.
package javax.baja.sys;

public final class BWeekday extends BFrozenEnum
{
  public static final BWeekday sunday = new BWeekday(0);
  public static final BWeekday monday = new BWeekday(1);
  public static final BWeekday tuesday = new BWeekday(2);
  public static final BWeekday wednesday = new BWeekday(3);
  public static final BWeekday thursday = new BWeekday(4);
  public static final BWeekday friday = new BWeekday(5);
  public static final BWeekday saturday = new BWeekday(6);
  public static final BWeekday DEFAULT = sunday;

  public static BWeekday make(int ordinal) { return (BWeekday)sunday.getRange().get(ordinal); }

  public static BWeekday make(String tag) { return (BWeekday)sunday.getRange().get(tag); }

  /** The first day of the week of the default locale. */
  public static BWeekday getFirstDayOfWeek(Context cx)
  {
    return make(java.util.Calendar.getInstance().getFirstDayOfWeek() - 1);
  }

  public BWeekday next() { return make((getOrdinal() + 1) % 7); }

  public BWeekday prev() { return make((getOrdinal() + 6) % 7); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWeekday.class);

  private BWeekday(int ordinal) { super(ordinal); }
}
