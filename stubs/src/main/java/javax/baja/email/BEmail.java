// Stand-in for the host framework API (javax.baja): an e-mail message.
package javax.baja.email;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEmail extends BStruct
{
  public static final Property to = newProperty(0, BEmailAddressList.NULL, null);
  public static final Property from = newProperty(0, BEmailAddress.DEFAULT, null);
  public static final Property subject = newProperty(0, "", null);
  public static final Property body = newProperty(0, "", null);
  public static final Property date = newProperty(0, BAbsTime.NULL, null);
  public static final Property attachments = newProperty(0, new BEmailPartList(), null);

  public BEmail() {}

  public BEmail(BEmailAddressList to, String subject, String body)
  {
    setTo(to);
    setSubject(subject);
    setBody(body);
  }

  public BEmailAddressList getTo() { return (BEmailAddressList)get(to); }
  public void setTo(BEmailAddressList v) { set(to, v, null); }
  public BEmailAddress getFrom() { return (BEmailAddress)get(from); }
  public void setFrom(BEmailAddress v) { set(from, v, null); }
  public String getSubject() { return getString(subject); }
  public void setSubject(String v) { setString(subject, v, null); }
  public String getBody() { return getString(body); }
  public void setBody(String v) { setString(body, v, null); }
  public BAbsTime getDate() { return (BAbsTime)get(date); }
  public void setDate(BAbsTime v) { set(date, v, null); }
  public BEmailPartList getAttachments() { return (BEmailPartList)get(attachments); }
  public void setAttachments(BEmailPartList v) { set(attachments, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmail.class);
}
