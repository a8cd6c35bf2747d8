<%@ include file="solbevio.jsp" %>
