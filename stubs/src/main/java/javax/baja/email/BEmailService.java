// Stand-in for the host framework API (javax.baja): the e-mail service. It sends nothing over the
// network: each sent e-mail is written as a MIME message (headers, body, attachments; by Jakarta
// Mail) to a file of its own, mail1.eml, mail2.eml, ..., in the folder "outbox" under the station
// home.
package javax.baja.email;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.Properties;

import jakarta.activation.DataHandler;
import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEmailService extends BComponent implements BIService
{
  /** The folder that sent e-mails are written to. */
  public static File getOutbox() { return new File(Sys.getStationHome(), "outbox"); }

  public synchronized void send(BEmail email) throws Exception
  {
    MimeMessage m = new MimeMessage(Session.getInstance(new Properties()));
    m.setFrom(new InternetAddress(email.getFrom().encodeToString()));
    m.setRecipients(Message.RecipientType.TO, InternetAddress.parse(email.getTo().encodeToString()));
    m.setSubject(email.getSubject());
    if (!email.getDate().isNull()) m.setSentDate(new Date(email.getDate().getMillis()));
    MimeMultipart content = new MimeMultipart();
    MimeBodyPart text = new MimeBodyPart();
    text.setText(email.getBody());
    content.addBodyPart(text);
    for (BEmailPart p : email.getAttachments().getParts())
    {
      BBlobPart blob = (BBlobPart)p;
      String type = blob.getMimeType().isEmpty() ? "application/octet-stream" : blob.getMimeType();
      MimeBodyPart part = new MimeBodyPart();
      part.setDataHandler(new DataHandler(new ByteArrayDataSource(blob.getBlob().copyBytes(), type)));
      part.setFileName(blob.getFileName());
      content.addBodyPart(part);
    }
    m.setContent(content);
    File outbox = getOutbox();
    outbox.mkdirs();
    File tmp = new File(outbox, "mail" + (++sent) + ".tmp");
    try (OutputStream out = new FileOutputStream(tmp)) { m.writeTo(out); }
    Files.move(tmp.toPath(), new File(outbox, "mail" + sent + ".eml").toPath());
  }

  public Type[] getServiceTypes() { return new Type[] { TYPE }; }
  public void serviceStarted() {}
  public void serviceStopped() {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmailService.class);

  private int sent;
}
