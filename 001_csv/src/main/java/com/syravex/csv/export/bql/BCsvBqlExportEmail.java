/*
 * Sends the parent bql export's CSV output as an e-mail attachment. The subject and file name are
 * built from BFormat templates with their own facets, and the mail goes through the station's
 * BEmailService. The resolved subject and attachment name are kept in read-only transient
 * properties. The subject is refreshed at start, on subject or subjectFacets edits, and on each
 * export. The attachment name is refreshed each time makeBlob runs. Each export ends by calling
 * pingOk on the device, or pingFail with the error message.
 */
package com.syravex.csv.export.bql;

import java.io.ByteArrayOutputStream;

import javax.baja.email.BBlobPart;
import javax.baja.email.BEmail;
import javax.baja.email.BEmailAddress;
import javax.baja.email.BEmailAddressList;
import javax.baja.email.BEmailPartList;
import javax.baja.email.BEmailService;
import javax.baja.sys.Action;
import javax.baja.sys.BBlob;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * Sends the bql query result as an e-mail attachment.
 */
  public class BCsvBqlExportEmail
    extends BCsvBqlExportDeviceExt
  {
    /**
     * The default empty list leaves the mail with no recipients until one is configured.
     */
    public static final Property recipients = newProperty(0, BEmailAddressList.NULL, null);
    public BEmailAddressList getRecipients() { return (BEmailAddressList)get(recipients); }
    public void setRecipients(BEmailAddressList v) { set(recipients, v, null); }

    public static final Property from = newProperty(0, BEmailAddress.make("sender@mail.example"), null);
    public BEmailAddress getFrom() { return (BEmailAddress)get(from); }
    public void setFrom(BEmailAddress v) { set(from, v, null); }

    /**
     * Formatted against this extension, so %parent.displayName% names the bql export device.
     * %time()% uses subjectFacets' time format.
     */
    public static final Property subject = newProperty(0, BFormat.make("%parent.displayName% %time()%"), null);
    public BFormat getSubject() { return (BFormat)get(subject); }
    public void setSubject(BFormat v) { set(subject, v, null); }

    public static final Property subjectFacets = newProperty(0, BFacets.make(BFacets.TIME_FORMAT, "YYYY-MM-DD"), null);
    public BFacets getSubjectFacets() { return (BFacets)get(subjectFacets); }
    public void setSubjectFacets(BFacets v) { set(subjectFacets, v, null); }

    /**
     * Transient and read-only, so it is never saved or edited and is rebuilt from subject.
     */
    public static final Property resolvedSubject = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
    public String getResolvedSubject() { return getString(resolvedSubject); }
    public void setResolvedSubject(String v) { setString(resolvedSubject, v, null); }

    /**
     * The file name template is formatted the same way as the subject, but with attachmentFacets.
     */
    public static final Property attachment = newProperty(0, BFormat.make("query-%time()%.csv"), null);
    public BFormat getAttachment() { return (BFormat)get(attachment); }
    public void setAttachment(BFormat v) { set(attachment, v, null); }

    public static final Property attachmentFacets = newProperty(0, BFacets.make(BFacets.TIME_FORMAT, "YYYY-MM-DD"), null);
    public BFacets getAttachmentFacets() { return (BFacets)get(attachmentFacets); }
    public void setAttachmentFacets(BFacets v) { set(attachmentFacets, v, null); }

    public static final Property resolvedAttachment = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
    public String getResolvedAttachment() { return getString(resolvedAttachment); }
    public void setResolvedAttachment(String v) { setString(resolvedAttachment, v, null); }

    public static final Property mimeType = newProperty(0, "text/csv", null);
    public String getMimeType() { return getString(mimeType); }
    public void setMimeType(String v) { setString(mimeType, v, null); }

    public static final Action resolveAttachment = newAction(0, null);
    public BString resolveAttachment() { return (BString)invoke(resolveAttachment, null, null); }

    public static final Action resolveSubject = newAction(0, null);
    public void resolveSubject() { invoke(resolveSubject, null, null); }

    public void changed(Property property, Context context)
    {
      // Only while running, edits to either input re-resolve the subject so that resolvedSubject
      // follows them.
      if (isRunning() && (property == subject || property == subjectFacets))
        resolveSubject();
      super.changed(property, context);
    }

    public void doExport(Context cx)
    {
      try
      {
        BEmailService service = (BEmailService)Sys.getService(BEmailService.TYPE);
        // The subject is resolved again on every export, so its time part reflects the send time.
        String sub = getSubject().format(this, getSubjectFacets());
        setResolvedSubject(sub);
        // The mail body is empty, and the CSV travels only as the attachment.
        BEmail email = new BEmail(getRecipients(), sub, "");
        email.setFrom(getFrom());
        // The mail is stamped with the current station clock time.
        email.setDate(Clock.time());
        BEmailPartList parts = new BEmailPartList();
        // makeBlob returns null when the export is empty, and then nothing is attached; a failed
        // export throws to the catch below.
        BBlobPart blob = makeBlob();
        if (blob != null) parts.add("export", blob);
        email.setAttachments(parts);
        service.send(email);
        // This is reached only after send returns without throwing.
        getCsvDevice().pingOk();
      }
      catch (Exception e)
      {
        // Any exception from this block is logged under this component's path. The mail may
        // already have been sent when the ping is failed.
        getLog().error(toPathString(), e);
        // getMessage may be null for exceptions without a message.
        getCsvDevice().pingFail(e.getMessage());
      }
    }

    public BString doResolveAttachment(Context cx)
    {
      // The resolved name is stored before returning, so the action caller and the property agree.
      String attachStr = getAttachment().format(this, getAttachmentFacets());
      setResolvedAttachment(attachStr);
      return BString.make(attachStr);
    }

    public void doResolveSubject(Context cx)
    {
      setResolvedSubject(getSubject().format(this, getSubjectFacets()));
    }

    public BIcon getIcon() { return icon; }

    private static BIcon icon = BIcon.std("email.png");

    public void started()
            throws Exception
    {
      // The subject is resolved before super.started, so resolvedSubject is filled once the
      // component runs, even before any export.
      resolveSubject();
      super.started();
    }

    /**
     * Build the attachment from the export, or null if the export is empty.
     */
    protected BBlobPart makeBlob()
            throws Exception
    {
      BBlobPart part = null;
      try
      {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The name is resolved through the action before exporting, so resolvedAttachment updates
        // even when the export then fails or is empty.
        String name = resolveAttachment().toString(null);
        // This runs the parent's query and CSV writer into the in-memory buffer.
        export(out);
        byte[] buf = out.toByteArray();
        // don't return the blob if there is no data
        if (buf.length == 0) return null;
        part = new BBlobPart(name, BBlob.make(buf));
        try
        {
          // A mime type is set only when one is configured. Any Throwable from it is ignored, so
          // the attachment is still sent with the part's own default.
          if (getMimeType().length() > 0) part.setMimeType(getMimeType());
        }
        catch (Throwable t)
        {}
      }
      catch (Exception e)
      {
        // Export errors are thrown, so doExport sends nothing and fails the ping.
        throw e;
      }
      // This is null only on the empty-buffer path, because the other paths either build the part
      // or throw.
      return part;
    }

    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BCsvBqlExportEmail.class);

  }
