// Stand-in for the bot backend: the Dialogflow-style agent behind the app's retrofit/BOTService.kt
// (POST detectIntent, GET menu/ptbr, GET tourismLevel1/2/3). The user's text is understood by
// @nlpjs/nlp (lang-pt), trained from the phrases in agent.json; this file does the rest.
// Start: npm install && npm start (PORT, default 8080; BOT_KEY, default "0123456789abcdef").
'use strict';
const http = require('http');
const crypto = require('crypto');
const zlib = require('zlib');
const { Nlp } = require('@nlpjs/nlp');
const { LangPt } = require('@nlpjs/lang-pt');
const agent = require('./agent.json');

const PORT = Number(process.env.PORT) || 8080;
// Same as the app's string setting "key": UTF-8 bytes, 16, 24 or 32 of them (AES-128/192/256).
const KEY = Buffer.from(process.env.BOT_KEY || '0123456789abcdef', 'utf8');
if (![16, 24, 32].includes(KEY.length)) {
  console.error('BOT_KEY precisa ter 16, 24 ou 32 bytes.');
  process.exit(1);
}

const intents = new Map(agent.intents.map((i) => [i.name, i]));
// sessionId -> intent waiting for a required parameter, with the parameters it has so far.
const sessions = new Map();
const nlp = new Nlp({ languages: ['pt'], autoSave: false, autoLoad: false, nlu: { log: false } });
nlp.use(LangPt);

function decryptEmail(email, iv) {
  try {
    const decipher = crypto.createDecipheriv(`aes-${KEY.length * 8}-cbc`, KEY, Buffer.from(iv, 'base64'));
    return Buffer.concat([decipher.update(Buffer.from(email, 'base64')), decipher.final()]).toString('utf8');
  } catch {
    return null;
  }
}

// Plain JSON -> the protobuf Struct JSON that the app's Payload/Content classes read.
function toValue(v) {
  if (typeof v === 'string') return { stringValue: v, kind: 'stringValue' };
  if (typeof v === 'number') return { numberValue: v, kind: 'numberValue' };
  if (typeof v === 'boolean') return { boolValue: v, kind: 'boolValue' };
  if (v == null) return { nullValue: 'NULL_VALUE', kind: 'nullValue' };
  if (Array.isArray(v)) return { listValue: { values: v.map(toValue) }, kind: 'listValue' };
  return { structValue: toStruct(v), kind: 'structValue' };
}
const toStruct = (o) => ({ fields: Object.fromEntries(Object.entries(o).map(([k, v]) => [k, toValue(v)])) });

// Replaces {name} in every string with vars[name]; one pass, so filled-in text is not re-read.
function fill(v, vars) {
  if (typeof v === 'string') return v.replace(/\{(\w+)\}/g, (m, k) => (k in vars ? vars[k] : m));
  if (Array.isArray(v)) return v.map((x) => fill(x, vars));
  if (v && typeof v === 'object') return Object.fromEntries(Object.entries(v).map(([k, x]) => [k, fill(x, vars)]));
  return v;
}

function toMessage(m) {
  const text = (t) => ({ message: 'text', text: { text: [t] } });
  if ('text' in m) return text(m.text);
  if (m.tag) return text(`<${m.tag}>${typeof m.value === 'string' ? m.value : JSON.stringify(m.value)}</${m.tag}>`);
  if (m.quickReplies) return { message: 'quickReplies', quickReplies: { title: m.title || '', quickReplies: m.quickReplies } };
  if (m.card) return { message: 'card', card: m.card };
  if (m.image) return { message: 'image', image: { imageUri: m.image } };
  if (m.payload) return { message: 'payload', payload: toStruct(m.content ? { message: m.payload, content: m.content } : { message: m.payload }) };
  throw new Error(`Resposta sem tipo no agent.json: ${JSON.stringify(m)}`);
}

const hora = (min) => new Date(Date.now() + min * 60000)
  .toLocaleTimeString('pt-BR', { hour: '2-digit', minute: '2-digit', timeZone: agent.timeZone });
const distancia = (p) => (p.latitude - agent.origem.latitude) ** 2 + (p.longitude - agent.origem.longitude) ** 2;
const semPonto = (ponto) => [{ text: `Não encontrei o ponto ${ponto}. Confira o número na placa do ponto.` }];
const semEmail = [{ text: 'Não consegui identificar seu e-mail. Entre com sua conta no app e tente de novo.' }];
const doUsuario = (email) => agent.chamados
  .filter((c) => c.email.toLowerCase() === email.toLowerCase())
  .map(({ email: _, ...chamado }) => chamado);

// Replies computed from the agent's data, the parameters and the user's decrypted email.
const builders = {
  horarios({ ponto }) {
    const p = agent.pontos[ponto];
    if (!p) return semPonto(ponto);
    const blocos = p.linhas.map((l) => [`Linha ${l.linha} - ${l.destino}`,
      ...l.previsoes.slice(0, 2).map((min) => `${hora(min)}—${min} min`)].join('\n'));
    return [{ text: [`Horários dos ônibus no ponto ${ponto}:`, ...blocos].join('\n\n') }];
  },
  infoPonto({ ponto }) {
    const p = agent.pontos[ponto];
    if (!p) return semPonto(ponto);
    return [{ text: `Ponto ${ponto}, ${p.endereco}.\nLinhas no ponto: ${p.linhas.map((l) => l.linha).join(', ')}` }];
  },
  proximos() {
    const pontos = Object.entries(agent.pontos).sort(([, a], [, b]) => distancia(a) - distancia(b));
    return [{ payload: 'nearestBusStops', content: {
      originCoordinates: agent.origem,
      busStopsCoordinates: pontos.map(([n, p]) => ({ numeroPonto: n, latitude: p.latitude, longitude: p.longitude })),
    } }];
  },
  chamado(_, email) {
    if (!email) return semEmail;
    const [ultimo] = doUsuario(email);
    if (!ultimo) return [{ text: 'Você não tem chamados abertos.' }];
    return [{ payload: 'chamado', content: { chamado: ultimo } }];
  },
  chamados(_, email) {
    if (!email) return semEmail;
    const lista = doUsuario(email);
    if (!lista.length) return [{ text: 'Você não tem chamados abertos.' }];
    return [{ payload: 'chamadosList', content: { chamados: lista } }];
  },
  noticias: () => [{ payload: 'noticiasList', content: { noticias: agent.noticias } }],
  ultimaNoticia: () => [{ payload: 'lastNoticia', content: { noticia: agent.noticias[0] } }],
};

// A parameter's value in the user's text; free text only counts as the answer to its prompt.
const patterns = { email: /[\w.+-]+@[\w-]+(?:\.[\w-]+)+/, number: /\d+/ };
function extract(type, text, isAnswer) {
  if (patterns[type]) return (text.match(patterns[type]) || [''])[0];
  return isAnswer ? text : '';
}

async function detectIntent(body, base) {
  const sessionId = String(body.sessionId || '');
  const text = String(body.input || '').trim();
  if (!sessionId || !text) return null;
  const email = body.email && body.iv ? decryptEmail(String(body.email), String(body.iv)) : null;

  let intent;
  let params;
  let score = 1;
  const waiting = sessions.get(sessionId);
  if (waiting) {
    intent = intents.get(waiting.intent);
    params = waiting.params;
    const asked = intent.parameters.find((p) => !params[p.name]);
    params[asked.name] = extract(asked.type, text, true);
  } else {
    const result = await nlp.process('pt', text);
    const known = result.intent !== 'None' && result.score >= agent.threshold;
    intent = intents.get(known ? result.intent : agent.fallback);
    score = known ? result.score : 0;
    params = {};
    for (const p of intent.parameters || []) params[p.name] = extract(p.type, text, false);
  }

  const missing = (intent.parameters || []).find((p) => !params[p.name]);
  let replies;
  let outputContexts = [];
  if (missing) {
    sessions.set(sessionId, { intent: intent.name, params });
    replies = fill(missing.prompt, { base });
    outputContexts = [{ name: `projects/${agent.project}/agent/sessions/${sessionId}/contexts/params_${missing.name}`, lifespanCount: 1 }];
  } else {
    sessions.delete(sessionId);
    replies = intent.replies.flatMap((r) => (r.build
      ? fill(builders[r.build](params, email), { base })
      : [fill(r, { ...params, base })]));
  }
  return [{ queryResult: {
    queryText: text,
    fulfillmentMessages: replies.map(toMessage),
    parameters: toStruct(params),
    intent: { displayName: intent.name },
    intentDetectionConfidence: score,
    outputContexts,
  } }];
}

// Placeholder picture: one solid-coloured rectangle as a PNG.
function png(hex, width = 320, height = 180) {
  const chunk = (type, data) => {
    const body = Buffer.concat([Buffer.from(type, 'ascii'), data]);
    const out = Buffer.alloc(body.length + 8);
    out.writeUInt32BE(data.length, 0);
    body.copy(out, 4);
    out.writeUInt32BE(zlib.crc32(body), body.length + 4);
    return out;
  };
  const row = Buffer.alloc(1 + width * 3);
  for (let x = 0; x < width; x++) row.write(hex, 1 + x * 3, 'hex');
  const header = Buffer.alloc(13);
  header.writeUInt32BE(width, 0);
  header.writeUInt32BE(height, 4);
  header.set([8, 2, 0, 0, 0], 8); // 8 bits, RGB
  return Buffer.concat([Buffer.from('89504e470d0a1a0a', 'hex'), chunk('IHDR', header),
    chunk('IDAT', zlib.deflateSync(Buffer.concat(Array(height).fill(row)))), chunk('IEND', Buffer.alloc(0))]);
}

function readBody(req) {
  return new Promise((resolve, reject) => {
    const parts = [];
    req.on('data', (d) => parts.push(d));
    req.on('end', () => resolve(Buffer.concat(parts).toString('utf8')));
    req.on('error', reject);
  });
}

const categoria = (url) => agent.tourism.categorias.find((c) => c.url === url);

async function route(req, url, base) {
  const path = url.pathname;
  const q = (name) => url.searchParams.get(name);
  if (req.method === 'POST' && path === '/detectIntent') {
    let body;
    try {
      body = JSON.parse(await readBody(req));
    } catch {
      return [400, { erro: 'JSON inválido' }];
    }
    const reply = await detectIntent(body || {}, base);
    return reply ? [200, reply] : [400, { erro: 'sessionId e input são obrigatórios' }];
  }
  if (req.method !== 'GET') return [404, { erro: 'não encontrado' }];
  if (path === '/menu/ptbr') return [200, fill({ menu: agent.menu }, { base })];
  if (path === '/tourismLevel1') {
    const lista = agent.tourism.categorias.map(({ texto, url: link }) => ({ texto, url: link }));
    return [200, fill([{ foto_dia: agent.tourism.foto_dia, lista }], { base })];
  }
  if (path === '/tourismLevel2') {
    const c = categoria(q('url'));
    return c ? [200, { chamada: c.chamada, conteudos: c.conteudos.map(({ id, titulo }) => ({ id, titulo })) }]
      : [404, { erro: 'url desconhecida' }];
  }
  if (path === '/tourismLevel3') {
    const item = categoria(q('url'))?.conteudos.find((i) => i.id === q('id'));
    if (!item) return [404, { erro: 'url ou id desconhecido' }];
    const { id, ...detalhe } = item;
    return [200, fill(detalhe, { base })];
  }
  const img = path.match(/^\/img\/(\w+)\.png$/);
  if (img && agent.images[img[1]]) return [200, png(agent.images[img[1]])];
  return [404, { erro: 'não encontrado' }];
}

const server = http.createServer(async (req, res) => {
  let status;
  let body;
  try {
    [status, body] = await route(req, new URL(req.url, 'http://localhost'), `http://${req.headers.host || `localhost:${PORT}`}`);
  } catch (e) {
    console.error(e);
    [status, body] = [500, { erro: 'erro interno' }];
  }
  const isPng = Buffer.isBuffer(body);
  res.writeHead(status, { 'Content-Type': isPng ? 'image/png' : 'application/json; charset=utf-8' });
  res.end(isPng ? body : JSON.stringify(body));
});

(async () => {
  for (const intent of agent.intents) {
    for (const phrase of intent.phrases || []) nlp.addDocument('pt', phrase, intent.name);
  }
  await nlp.train();
  server.listen(PORT, '127.0.0.1', () => console.log(`Backend do bot em http://localhost:${PORT} (${intents.size} intents)`));
})();
