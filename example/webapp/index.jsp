<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Home</title></head>
<body>
<h1>Signed in as ${sessionScope.loginName} (${sessionScope.userName})</h1>
<p>Roles: ${sessionScope.roleCodes}</p>
<% if (request.getParameter("token") != null) { %><p>Signed in with a third-party account; token ${param.token}</p><% } %>
<ul>
  <li><a href="${pageContext.request.contextPath}/user/index.jsp">User page (ROLE_USER)</a></li>
  <li><a href="${pageContext.request.contextPath}/admin/index.jsp">Administration (ROLE_ADMIN)</a></li>
  <li><a href="${pageContext.request.contextPath}/tag.jsp">What the tag shows</a></li>
</ul>
</body>
</html>
