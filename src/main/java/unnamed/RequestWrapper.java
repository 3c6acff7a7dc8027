/*
 * Read-only request view whose constructor copies method, URL, body and attributes out of a
 * RequestData. The execution context is instead fetched from the ClientCall on every getContext()
 * call.
 */
package unnamed;

public final class RequestWrapper implements ClientRequest {

  public final OutgoingBody                     response;
  public final ClientCall                     call;
  public final AttributeMap attributes;
  public final HttpVerb method;
  public final RequestUrl                 url;

  public RequestWrapper(ClientCall request,
          RequestData req) {
    call       = request;
    method     = req.method;
    url  = req.url;
    response   = req.body;
    attributes = req.attributes;
  }

  /**
   * Hands back the request body copied from req.body.
   */
  @Override
  public Content getResponse() {
    return response;
  }

  @Override
  public ExecutionContext getContext() {
    return call.getContext();
  }

  @Override
  public AttributeMap getAttributes() {
    return attributes;
  }

  @Override
  public HttpVerb getMethod() {
    return method;
  }

  @Override
  public RequestUrl getUrl() {
    return url;
  }
}
