<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<jsp:useBean id="Maildata" class="mail.Maildata" scope="session"/>
<% Userdata.setHtml_jspname("mail.jsp"); %>
<%-- the form posts back here: the edited fields go into Maildata, and the mail is sent through the
     SMTP server of the server configuration; sent, the item list is shown again --%>
<% request.setCharacterEncoding("UTF-8");
   String mailError = null;
   if (request.getParameter("sendmail") != null) {
     // setProperty "*" leaves a property alone whose field comes empty: the form's fields are cleared first
     Maildata.setTo(""); Maildata.setCC(""); Maildata.setBCC(""); Maildata.setSubject(""); Maildata.setFone(""); Maildata.setMessage(""); %>
<jsp:setProperty name="Maildata" property="*"/>
<%   mail.MailSender mailer = new mail.MailSender(Userdata.getSMTPServer());
     if (Userdata.getSMTPUser() != null && !Userdata.getSMTPUser().equals(""))
       mail.MailSender.setAuthenticatorData(Userdata.getSMTPUser(), Userdata.getSMTPPwd());
     mailer.setRecipients(Maildata.getTo());
     mailer.setCC(Maildata.getCC());
     mailer.setBCC(Maildata.getBCC());
     mailer.setFrom(Maildata.getFrom());
     mailer.setSubject(Maildata.getSubject().trim());
     mailer.setText(mail.MailBase.generateMailbody(mail.MailBase.USER_CORRECTION_MAIL, Userdata.gethtml_topicname(),
       Maildata.getOrderdesc(), Maildata.getUsername(), Maildata.getCompany(), Maildata.getFone(),
       Maildata.getPages(), Maildata.getMessage(), Userdata.lang()));
     mailError = mailer.send();
     if (mailError.equals("")) {
       response.sendRedirect(Userdata.getOrderWorkflowJSPname());
       return;
     }
   } %>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("dradanix", "mailButton") %></title>
</head>
<body>
<h2><%= Userdata.getMsgForJS("dradanix", "mailButton") %>: <%= base.LanguageBundle.escapeHtml(Maildata.getOrderdesc()) %></h2>
<% if (mailError != null) { %><p><%= base.LanguageBundle.escapeHtml(mailError) %></p><% } %>
<form action="mail.jsp" method="post">
<table>
<tr><td><%= Userdata.getMsgForJS("dradanix", "mail.to") %></td><td><input type="text" name="to" size="60" value="<%= base.LanguageBundle.escapeHtml(Maildata.getTo()) %>"></td></tr>
<tr><td><%= Userdata.getMsgForJS("dradanix", "mail.cc") %></td><td><input type="text" name="CC" size="60" value="<%= base.LanguageBundle.escapeHtml(Maildata.getCC()) %>"></td></tr>
<tr><td><%= Userdata.getMsgForJS("dradanix", "mail.bcc") %></td><td><input type="text" name="BCC" size="60" value="<%= base.LanguageBundle.escapeHtml(Maildata.getBCC()) %>"></td></tr>
<tr><td><%= Userdata.getMsgForJS("dradanix", "mail.subject") %></td><td><input type="text" name="subject" size="60" value="<%= base.LanguageBundle.escapeHtml(Maildata.getSubject().trim()) %>"></td></tr>
<tr><td><%= Userdata.getMsgForJS("MailBase", "default.phone") %></td><td><input type="text" name="fone" size="30" value="<%= base.LanguageBundle.escapeHtml(Maildata.getFone()) %>"></td></tr>
<tr><td><%= Userdata.getMsgForJS("MailBase", "default.selpages") %></td><td><pre><%= base.LanguageBundle.escapeHtml(Maildata.getPages()) %></pre></td></tr>
<tr><td><%= Userdata.getMsgForJS("MailBase", "default.desc") %></td><td><textarea name="message" rows="16" cols="72"><%= base.LanguageBundle.escapeHtml(Maildata.getMessage()) %></textarea></td></tr>
</table>
<input type="submit" name="sendmail" value="<%= Userdata.getMsgForJS("dradanix", "send") %>">
</form>
<form name="dradanix_home" action="dradanix_home" method="post">
<input type="submit" name="closeback" value="<%= Userdata.getMsgForJS("", "msg.back") %>">
</form>
</body>
</html>
