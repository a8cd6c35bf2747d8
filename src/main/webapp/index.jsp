<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<%
  Userdata.setHtml_jspname("index.jsp");
  Userdata.setApplicationRootDir(application.getRealPath(""));
  Userdata.setLoginURL(request.getRequestURL().toString());
  Userdata.setBrowserLanguage(request.getHeader("Accept-Language"));
  Userdata.setQueryString(request.getQueryString());
%>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getLogin_title() %></title>
</head>
<body style="<%= Userdata.getHtml_background_body_style() %>">
<jsp:include page="<%= Userdata.getLoginLogoPage() %>"/>
<h1><%= Userdata.getLogin_title() %></h1>
<form name="login" action="login" method="post">
<noscript><input type="hidden" name="nojavascript" value="on"></noscript>
<input type="hidden" name="html5" value="on">
<table>
<tr><td><%= Userdata.getLogin_user() %></td><td><input type="text" name="username" value="<%= base.LanguageBundle.escapeHtml(Userdata.getLogin_actuser()) %>"></td></tr>
<tr><td><%= Userdata.getLogin_pw() %></td><td><input type="password" name="password"></td></tr>
<tr><td></td><td><input type="submit" name="login" value="<%= Userdata.getLogin_label() %>"></td></tr>
<%= Userdata.getHtml_error_msg() %>
<tr><td colspan="2"><%= Userdata.getHtml_login_err_msg() %></td></tr>
</table>
<p>
<input type="submit" name="langGerman" class="<%= Userdata.getHtml_lang_german_login() %>" value="Deutsch">
<input type="submit" name="langEnglish" class="<%= Userdata.getHtml_lang_english_login() %>" value="English">
<input type="submit" name="langFrench" class="<%= Userdata.getHtml_lang_french_login() %>" value="Fran&ccedil;ais">
<input type="submit" name="langEspanol" class="<%= Userdata.getHtml_lang_espanhol_login() %>" value="Espa&ntilde;ol">
<input type="submit" name="langBrasil" class="<%= Userdata.getHtml_lang_brasil_login() %>" value="Portugu&ecirc;s">
<input type="submit" name="langItalian" class="<%= Userdata.getHtml_lang_italian_login() %>" value="Italiano">
<input type="submit" name="langPolish" class="<%= Userdata.getHtml_lang_polish_login() %>" value="Polski">
<input type="submit" name="langCatalan" class="<%= Userdata.getHtml_lang_catalan_login() %>" value="Catal&agrave;">
</p>
</form>
<p><%= Userdata.getLogin_cookieenable() %></p>
<%= Userdata.gethtml_versionShort() %>
</body>
</html>
