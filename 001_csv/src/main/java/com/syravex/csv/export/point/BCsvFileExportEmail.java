package com.syravex.csv.export.point;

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
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * Device extension that exports the CSV data and sends it as one email attachment through the
 * station's email service. The subject and attachment name are BFormat patterns resolved against
 * this component, and the resolved copies are transient, so they are rebuilt at startup and never
 * saved.
 */
public class BCsvFileExportEmail
  extends BCsvFileExportDeviceExt
{
  
  /*-
  class BCsvFileExportEmail
  {
    properties
    {
      recipients:            BEmailAddressList
      from:                  BEmailAddress
      subject:               BFormat
      subjectFacets:         BFacets
      resolvedSubject:       String        [ readonly, transient ]
      attachment:            BFormat
      attachmentFacets:      BFacets
      resolvedAttachment:    String        [ readonly, transient ]
      mimeType:              String
      cleanAfterExport:      boolean
    }
  
    actions
    {
      resolveFormats()
    }
    
    topics
    {
      
    }
  }
  -*/
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "recipients"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code recipients} property.
   * @see #getRecipients
   * @see #setRecipients
   */
  public static final Property recipients = newProperty(0, BEmailAddressList.NULL, null);
  
  /**
   * Get the {@code recipients} property.
   * @see #recipients
   */
  public BEmailAddressList getRecipients() { return (BEmailAddressList)get(recipients); }
  
  /**
   * Set the {@code recipients} property.
   * @see #recipients
   */
  public void setRecipients(BEmailAddressList v) { set(recipients, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "from"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code from} property.
   * @see #getFrom
   * @see #setFrom
   */
  public static final Property from = newProperty(0, BEmailAddress.make("anon@yahoo.com"), null);
  
  /**
   * Get the {@code from} property.
   * @see #from
   */
  public BEmailAddress getFrom() { return (BEmailAddress)get(from); }
  
  /**
   * Set the {@code from} property.
   * @see #from
   */
  public void setFrom(BEmailAddress v) { set(from, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "subject"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code subject} property.
   * @see #getSubject
   * @see #setSubject
   */
  public static final Property subject = newProperty(0, BFormat.make("%parent.displayName% %time()%"), null);
  
  /**
   * Get the {@code subject} property.
   * @see #subject
   */
  public BFormat getSubject() { return (BFormat)get(subject); }
  
  /**
   * Set the {@code subject} property.
   * @see #subject
   */
  public void setSubject(BFormat v) { set(subject, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "subjectFacets"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code subjectFacets} property.
   * @see #getSubjectFacets
   * @see #setSubjectFacets
   */
  public static final Property subjectFacets = newProperty(0, BFacets.make("timeFormat", "YYYY-MM-DD"), null);
  
  /**
   * Get the {@code subjectFacets} property.
   * @see #subjectFacets
   */
  public BFacets getSubjectFacets() { return (BFacets)get(subjectFacets); }
  
  /**
   * Set the {@code subjectFacets} property.
   * @see #subjectFacets
   */
  public void setSubjectFacets(BFacets v) { set(subjectFacets, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "resolvedSubject"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code resolvedSubject} property.
   * @see #getResolvedSubject
   * @see #setResolvedSubject
   */
  public static final Property resolvedSubject = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  
  /**
   * Get the {@code resolvedSubject} property.
   * @see #resolvedSubject
   */
  public String getResolvedSubject() { return getString(resolvedSubject); }
  
  /**
   * Set the {@code resolvedSubject} property.
   * @see #resolvedSubject
   */
  public void setResolvedSubject(String v) { setString(resolvedSubject, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "attachment"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code attachment} property.
   * @see #getAttachment
   * @see #setAttachment
   */
  public static final Property attachment = newProperty(0, BFormat.make("%parent.displayName% %time()%"), null);
  
  /**
   * Get the {@code attachment} property.
   * @see #attachment
   */
  public BFormat getAttachment() { return (BFormat)get(attachment); }
  
  /**
   * Set the {@code attachment} property.
   * @see #attachment
   */
  public void setAttachment(BFormat v) { set(attachment, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "attachmentFacets"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code attachmentFacets} property.
   * @see #getAttachmentFacets
   * @see #setAttachmentFacets
   */
  public static final Property attachmentFacets = newProperty(0, BFacets.make("timeFormat", "YYYY-MM-DD"), null);
  
  /**
   * Get the {@code attachmentFacets} property.
   * @see #attachmentFacets
   */
  public BFacets getAttachmentFacets() { return (BFacets)get(attachmentFacets); }
  
  /**
   * Set the {@code attachmentFacets} property.
   * @see #attachmentFacets
   */
  public void setAttachmentFacets(BFacets v) { set(attachmentFacets, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "resolvedAttachment"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code resolvedAttachment} property.
   * @see #getResolvedAttachment
   * @see #setResolvedAttachment
   */
  public static final Property resolvedAttachment = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  
  /**
   * Get the {@code resolvedAttachment} property.
   * @see #resolvedAttachment
   */
  public String getResolvedAttachment() { return getString(resolvedAttachment); }
  
  /**
   * Set the {@code resolvedAttachment} property.
   * @see #resolvedAttachment
   */
  public void setResolvedAttachment(String v) { setString(resolvedAttachment, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "mimeType"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code mimeType} property.
   * @see #getMimeType
   * @see #setMimeType
   */
  public static final Property mimeType = newProperty(0, "Auto", null);
  
  /**
   * Get the {@code mimeType} property.
   * @see #mimeType
   */
  public String getMimeType() { return getString(mimeType); }
  
  /**
   * Set the {@code mimeType} property.
   * @see #mimeType
   */
  public void setMimeType(String v) { setString(mimeType, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "cleanAfterExport"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code cleanAfterExport} property.
   * @see #getCleanAfterExport
   * @see #setCleanAfterExport
   */
  public static final Property cleanAfterExport = newProperty(0, false, null);
  
  /**
   * Get the {@code cleanAfterExport} property.
   * @see #cleanAfterExport
   */
  public boolean getCleanAfterExport() { return getBoolean(cleanAfterExport); }
  
  /**
   * Set the {@code cleanAfterExport} property.
   * @see #cleanAfterExport
   */
  public void setCleanAfterExport(boolean v) { setBoolean(cleanAfterExport, v, null); }

  ////////////////////////////////////////////////////////////////
  // Action "resolveFormats"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code resolveFormats} action.
   * @see #resolveFormats()
   */
  public static final Action resolveFormats = newAction(0, null);
  
  /**
   * Invoke the {@code resolveFormats} action.
   * @see #resolveFormats
   */
  public void resolveFormats() { invoke(resolveFormats, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCsvFileExportEmail.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////
  
  /**
   * Override method to resolve formats if subject or attachment
   * formats are changed.
   */
  public void changed(Property property, Context cx)
  {
    // Only reacts while running, so property loads before start do not fire the action; started()
    // does the first resolution instead.
    if(isRunning())
    {
      // Only the two formats and their facets feed the resolved strings, so other property changes
      // skip the work.
      if (property == subject || property == subjectFacets ||
          property == attachment || property == attachmentFacets) 
      {
        resolveFormats();
      }
    }
    // Runs for every property, whether or not the formats were re-resolved.
    super.changed(property, cx);    
  }
  
  /**
   * Refreshes the read-only display copies only. doSend and makeBlob format the patterns again
   * themselves, so a stale resolved value never reaches a sent message.
   */
  public void doResolveFormats(Context cx)
  {
    setResolvedSubject(getSubject().format(this, getSubjectFacets()));
    setResolvedAttachment(getAttachment().format(this, getAttachmentFacets()));
  }

  /**
   * Builds and sends one email per call. Any exception is logged under this component's path and
   * reported to the CSV device as a failed ping, and the export files are not cleaned.
   */
  public void doSend(Context cx)
  {
    try
    {
      BEmailService svc = (BEmailService)Sys.getService(BEmailService.TYPE);
      // Formatted at send time so time-based patterns such as %time()% reflect the moment of
      // sending, not the last resolve.
      String msgSubject = getSubject().format(this, getSubjectFacets());
      BEmail msg = new BEmail(getRecipients(), msgSubject, "");
      msg.setFrom(getFrom());
      msg.setDate(Clock.time());
      
      BEmailPartList attachments = new BEmailPartList();
      // makeBlob returns null when the export wrote no bytes; the e-mail then has no attachment.
      BBlobPart part = makeBlob();
      if (part != null) attachments.add("export", part);
      msg.setAttachments(attachments);
      
      svc.send(msg);
      // Cleanup runs only after send() returned without throwing, so files are kept when delivery
      // fails.
      if (getCleanAfterExport()) getFileExportDevice().getCleanup().clean();
      getCsvDevice().pingOk();
    }
    catch (Exception e)
    {
      getLog().error(toPathString(), e);  
      getCsvDevice().pingFail(e.getMessage());
    }
  }

////////////////////////////////////////////////////////////////
// Icon
////////////////////////////////////////////////////////////////  
  
  public BIcon getIcon() { return icon; }
  private static BIcon icon = BIcon.std("email.png");

////////////////////////////////////////////////////////////////
// Misc
////////////////////////////////////////////////////////////////  
  
  /**
   * Resolve the formats for the subject and attachment file name during startup.
   */
  public void started()
    throws Exception
  {
    // Resolves before super.started() so the resolved properties are filled before the rest of
    // startup runs.
    resolveFormats();
    super.started();
  }  
  
  /**
   * Exports into memory and wraps the bytes as a blob part named by the attachment format. Returns
   * null when the export produced no bytes.
   */
  protected BBlobPart makeBlob()
    throws Exception
  {
     BBlobPart part = null;
     ByteArrayOutputStream out = new ByteArrayOutputStream();
     export(out);
     out.flush();
     
     byte[] bytes = out.toByteArray();
     // An empty export yields no part at all rather than an empty attachment.
     if (bytes.length == 0) return null;

     part = new BBlobPart(getAttachment().format(this, getAttachmentFacets()),
                          BBlob.make(bytes));
     // Any failure while choosing the MIME type is ignored, and the part is still returned with
     // whatever type it already had.
     try
     {
       // "Auto" matches in any letter case and derives the type from the file rule. Any other
       // value is used literally.
       if (getMimeType().equalsIgnoreCase("Auto"))
       {
         // Ordinal 2 of the file rule always means a zip body.
         switch (getFile().getOrdinal())
         {
           case BCsvFileRule.ZIP_ALL_FILES: 
           {
             part.setMimeType("application/zip");
             break;
           }
         
           default:
           {
             // For the other rules the zip-single-file flag decides between zip and CSV.
             if (getZipSingleFile()) part.setMimeType("application/zip");
             else part.setMimeType("text/csv");
           }
         }
       }
       else
       {
         // An empty mimeType leaves the part's type unset rather than setting an empty string.
         if (getMimeType().length() > 0) part.setMimeType(getMimeType());
       }
     }
     catch (Exception e)
     {
     }

     return part;
  }
  
}
